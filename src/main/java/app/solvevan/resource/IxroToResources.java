/*
 * Declares only public static final int constants, so each is a compile-time constant that Java
 * copies into any class compiled against it; a changed value reaches those classes only after they
 * are recompiled.
 */
package app.solvevan.resource;

/**
 * String resource ids used by the Apps+ screens.
 */
public final class IxroToResources {
    /**
     * Within a group the values rise by one, as abc_action_bar_home_description 2131886140 to
     * abc_capital_on 2131886147, while between groups they jump, as the next value 2131886158 is
     * eleven higher.
     */
    public static final int abc_action_bar_home_description = 2131886140;
    public static final int abc_action_bar_up_description = 2131886141;
    public static final int abc_action_menu_overflow_description = 2131886142;
    public static final int abc_action_mode_done = 2131886143;
    public static final int abc_activity_chooser_view_see_all = 2131886144;
    public static final int abc_activitychooserview_choose_application = 2131886145;
    public static final int abc_capital_off = 2131886146;
    public static final int abc_capital_on = 2131886147;
    public static final int abc_search_hint = 2131886158;
    public static final int abc_searchview_description_clear = 2131886159;
    public static final int abc_searchview_description_query = 2131886160;
    public static final int abc_searchview_description_search = 2131886161;
    public static final int abc_searchview_description_submit = 2131886162;
    public static final int abc_searchview_description_voice = 2131886163;
    public static final int abc_shareactionprovider_share_with = 2131886164;
    public static final int abc_shareactionprovider_share_with_application = 2131886165;
    public static final int abc_toolbar_collapse_description = 2131886166;
    /**
     * appbar_scrolling_view_behavior, 2131886202, sits two below ixroto_app_cell_disabled,
     * 2131886204, so values keep ascending across the class.
     */
    public static final int appbar_scrolling_view_behavior = 2131886202;
    /**
     * The ixroto_ ids below back the cell buttons, share texts and error snackbars of the
     * adapter. ixroto_app_share is formatted with the app name as its one argument.
     */
    public static final int ixroto_app_cell_disabled = 2131886204;
    public static final int ixroto_app_cell_installed = 2131886205;
    public static final int ixroto_app_cell_obtain = 2131886206;
    public static final int ixroto_app_cell_share_title = 2131886207;
    public static final int ixroto_app_icon_description = 2131886208;
    public static final int ixroto_app_share = 2131886209;
    public static final int ixroto_app_share_default = 2131886210;
    /**
     * The values jump here from 2131886210 for ixroto_app_share_default to 2131886222.
     */
    public static final int ixroto_disabled_snackbar_action = 2131886222;
    public static final int ixroto_disabled_snackbar_text = 2131886223;
    public static final int ixroto_empty_applist_logo = 2131886224;
    public static final int ixroto_empty_applist_text = 2131886225;
    public static final int ixroto_error_snackbar_action = 2131886226;
    public static final int ixroto_error_snackbar_text = 2131886227;
    public static final int ixroto_launch_error_snackbar_text = 2131886231;
    public static final int ixroto_list_content_description = 2131886232;
    public static final int ixroto_loading_app_list_description = 2131886233;
    public static final int ixroto_share_error_snackbar_text = 2131886236;
    public static final int ixroto_store_error_snackbar_text = 2131886249;
    /**
     * Entries are ordered by ascending value rather than by name, which is why
     * bottom_sheet_behavior, 2131886321, comes after the last ixroto_ id, 2131886249.
     */
    public static final int bottom_sheet_behavior = 2131886321;
    public static final int character_counter_pattern = 2131886337;
    /**
     * The password and path ids run consecutively from 2131887267 to 2131887271.
     */
    public static final int password_toggle_content_description = 2131887267;
    public static final int path_password_eye = 2131887268;
    public static final int path_password_eye_mask_strike_through = 2131887269;
    public static final int path_password_eye_mask_visible = 2131887270;
    public static final int path_password_strike_through = 2131887271;
    public static final int search_menu_title = 2131887281;
    /**
     * This holds the largest value in the class, 2131887407.
     */
    public static final int status_bar_notification_info_overflow = 2131887407;
}
