/*
 * Holds int identifiers of string resources, which callers such as UsageQualityItemView pass to
 * getString to load localized text. The first group is initialized in place, so those fields are
 * compile-time constants that the Java compiler copies into each class that reads them. The second
 * group is declared blank and assigned in the static block, so readers fetch those values from
 * this class at run time.
 */
package app.resource.ids;

public final class ResourceIds {

    /**
     * Values in this run rise by one per line in declaration order, from 2131886140 to 2131886166.
     */
    public static final int abc_action_bar_home_description = 2131886140;
    public static final int abc_action_bar_up_description = 2131886141;
    public static final int abc_action_menu_overflow_description = 2131886142;
    public static final int abc_action_mode_done = 2131886143;
    public static final int abc_activity_chooser_view_see_all = 2131886144;
    public static final int abc_activitychooserview_choose_application = 2131886145;
    public static final int abc_capital_off = 2131886146;
    public static final int abc_capital_on = 2131886147;
    public static final int abc_menu_alt_shortcut_label = 2131886148;
    public static final int abc_menu_ctrl_shortcut_label = 2131886149;
    public static final int abc_menu_delete_shortcut_label = 2131886150;
    public static final int abc_menu_enter_shortcut_label = 2131886151;
    public static final int abc_menu_function_shortcut_label = 2131886152;
    public static final int abc_menu_meta_shortcut_label = 2131886153;
    public static final int abc_menu_shift_shortcut_label = 2131886154;
    public static final int abc_menu_space_shortcut_label = 2131886155;
    public static final int abc_menu_sym_shortcut_label = 2131886156;
    public static final int abc_prepend_shortcut_label = 2131886157;
    public static final int abc_search_hint = 2131886158;
    public static final int abc_searchview_description_clear = 2131886159;
    public static final int abc_searchview_description_query = 2131886160;
    public static final int abc_searchview_description_search = 2131886161;
    public static final int abc_searchview_description_submit = 2131886162;
    public static final int abc_searchview_description_voice = 2131886163;
    public static final int abc_shareactionprovider_share_with = 2131886164;
    public static final int abc_shareactionprovider_share_with_application = 2131886165;
    public static final int abc_toolbar_collapse_description = 2131886166;
    public static final int app_name = 2131886199;
    public static final int search_menu_title = 2131887281;
    public static final int status_bar_notification_info_overflow = 2131887407;
    /**
     * These ten fields have no initializer, so Java requires the static block to assign each
     * exactly once; leaving one out or assigning one twice fails compilation.
     */
    public static final int a11y_usages_close_zone;
    public static final int a11y_usages_clic_to_open;
    public static final int a11y_usages_clic_to_close;
    public static final int a11y_usages_word;
    /**
     * The six usages_activity_usage_quality_ ids supply the titles and descriptions that
     * UsageQualityItemView.setQuality and its loading bar show.
     */
    public static final int usages_activity_usage_quality_default;
    public static final int usages_activity_usage_quality_unknown;
    public static final int usages_activity_usage_quality_title_unknown;
    public static final int usages_activity_usage_quality_title_good;
    public static final int usages_activity_usage_quality_title_medium;
    public static final int usages_activity_usage_quality_title_bad;


    static {
        // Runs once when the class is initialized; each assignment is independent, so their order
        // here does not matter and need not follow declaration order.
        a11y_usages_close_zone = 2131886128;
        a11y_usages_clic_to_open = 2131886127;
        a11y_usages_clic_to_close = 2131886126;
        a11y_usages_word = 2131886131;
        usages_activity_usage_quality_default = 2131887501;
        usages_activity_usage_quality_unknown = 2131887506;
        usages_activity_usage_quality_title_unknown = 2131887505;
        usages_activity_usage_quality_title_good = 2131887503;
        usages_activity_usage_quality_title_medium = 2131887504;
        usages_activity_usage_quality_title_bad = 2131887502;
    }

}
