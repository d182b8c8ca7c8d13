package app.main.core;

import com.orange.wifiorange.R;

/**
 * Layout ids used under this name by the map dialogs.
 */
public final class LayoutRes {
    public static final int common_alert_dialog_fragment = R.layout.common_alert_dialog_fragment;
}
