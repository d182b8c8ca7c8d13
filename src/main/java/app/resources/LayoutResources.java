package app.resources;

import com.orange.wifiorange.R;

/**
 * Layouts of the DiagMobile SDK screens and overlays.
 */
public final class LayoutResources {
    public static final int activity_dgm_pattern = R.layout.activity_dgm_pattern;
    public static final int content_base_overlay = R.layout.content_base_overlay;
    public static final int content_simple_text_sub_layout = R.layout.content_simple_text_sub_layout;
    public static final int content_multiple_step_overlay_sub_layout = R.layout.content_multiple_step_overlay_sub_layout;
    public static final int usages_quality_list_item = R.layout.usages_quality_list_item;
}
