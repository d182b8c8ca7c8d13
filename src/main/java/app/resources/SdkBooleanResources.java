/*
 * Holds int identifiers for boolean resources, one public constant per name, read by other code
 * through static access only.
 */
package app.resources;

/**
 * The class is final and has only static constants, so it is never extended.
 */
public final class SdkBooleanResources {

    public static final int abc_action_bar_embed_tabs = 2131034112;

    public static final int abc_allow_stacked_button_bar = 2131034113;

    public static final int abc_config_actionMenuItemAllCaps = 2131034114;

    public static final int dgm_sdk_force_post_when_not_registered = 2131034117;

    public static final int dgm_sdk_simple_settings_overlay_activated = 2131034118;

    public static final int dgm_sdk_statlog_activated = 2131034119;

    public static final int mtrl_btn_textappearance_all_caps = 2131034120;

    public static final int tile_gauge_text_default_padding = 2131034121;
}
