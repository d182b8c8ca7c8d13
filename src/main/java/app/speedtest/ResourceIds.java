/*
 * Gives short aliases to string resource ids taken from the application's generated R class, so
 * code in this package can refer to them as ResourceIds fields. Each field holds only the int id
 * and not the text. The text is resolved at runtime through Android's resource lookup, for example
 * Context.getString with one of these ids. Renaming or removing a string resource breaks
 * compilation here until the matching alias is changed too.
 */
package app.speedtest;

import com.orange.wifiorange.R;

/**
 * Holds only static int fields, so nothing needs to be instantiated to use it.
 */
public final class ResourceIds {
    /**
     * Accessibility texts for speed units in kilobits and megabits per second, presumably for
     * screen readers rather than visible labels.
     */
    public static final int a11y_kbs = R.string.a11y_kbs;

    public static final int a11y_mbs = R.string.a11y_mbs;

    /**
     * The abc_ ids follow the naming that the AndroidX AppCompat library uses for its own string
     * resources. Aliasing them here only exposes the ids; the strings themselves come with that
     * library.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;

    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;

    public static final int abc_action_mode_done = R.string.abc_action_mode_done;

    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;

    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;

    public static final int abc_capital_off = R.string.abc_capital_off;

    public static final int abc_capital_on = R.string.abc_capital_on;

    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;

    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;

    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;

    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;

    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;

    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;

    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;

    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;

    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;

    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;

    public static final int abc_search_hint = R.string.abc_search_hint;

    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;

    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;

    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;

    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;

    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;

    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;

    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;

    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

    /**
     * The application's display name resource.
     */
    public static final int app_name = R.string.app_name;

    /**
     * The common_google_play_services_ ids follow the naming of the Google Play services client
     * library strings. They are aliased but not used by any code in this package.
     */
    public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;

    public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;

    public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;

    public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;

    public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;

    public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;

    public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;

    public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;

    public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;

    public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;

    public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;

    public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;

    public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;

    public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;

    public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;

    /**
     * Further common_ strings, including sign-in button labels in a short and a long form.
     */
    public static final int common_open_on_phone = R.string.common_open_on_phone;

    public static final int common_signin_button_text = R.string.common_signin_button_text;

    public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;

    public static final int search_menu_title = R.string.search_menu_title;

    /**
     * Rate display strings for the three magnitudes, gigabits, kilobits and megabits. Code that
     * picks one must choose the id that matches the magnitude of the value it formats.
     */
    public static final int st_test_rate_value_gbits = R.string.st_test_rate_value_gbits;

    public static final int st_test_rate_value_kbits = R.string.st_test_rate_value_kbits;

    public static final int st_test_rate_value_mbits = R.string.st_test_rate_value_mbits;

    /**
     * The text shown when a notification count overflows.
     */
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;

    /**
     * Plain unit labels for kilobits and megabits, separate from the accessibility variants above.
     */
    public static final int unit_kbits = R.string.unit_kbits;

    public static final int unit_mbits = R.string.unit_mbits;
}
