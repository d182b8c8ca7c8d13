/*
 * Holds a flat table of named int constants in a final class whose members are all static. Most
 * fields get their value in their own declaration, while the twenty names declared together on one
 * line are blank finals that the static initializer at the bottom assigns. The two styles behave
 * differently for code that reads them: initialized fields are compile-time constants copied into
 * the reading code, while the statically assigned ones are read from this class at run time.
 */
package app.cache2;

/**
 * Final, so it cannot be subclassed, and every member is static, so nothing here needs an
 * instance.
 */
public final class StringRes {
    /**
     * A field given a constant expression in its declaration is a constant variable: javac copies
     * its value into every class that reads it, so a changed number here only reaches those
     * classes once they are recompiled. Such fields can also serve as switch case labels and
     * annotation values.
     */
    public static final int tagmanager_preview_dialog_button = 0x7f120532;
    public static final int tagmanager_preview_dialog_message = 0x7f120533;
    public static final int tagmanager_preview_dialog_title = 0x7f120534;
    /**
     * Declared without initializers, these are blank finals that the static block must assign
     * exactly once each, or compilation fails. Because they are not constant variables, readers
     * fetch them from this class at run time, which first triggers its class initialization, and
     * they cannot be used as switch case labels or annotation arguments.
     */
    public static final int antenna_embedded_file, antenna_embedded_file_version, compass_about_text_1, compass_about_text_2, compass_about_text_3, compass_about_text_4, compass_dialog_4g_found__btn_ok, compass_dialog_4g_found_message, compass_dialog_4g_found_title, compass_dialog_antenna_found__btn_ok, compass_dialog_antenna_found_message, compass_dialog_antenna_found_title, compass_dialog_location_title, compass_network_map_detail_goto_button_hide, compass_network_map_detail_goto_button_show, network_activate_location_dialog_btn_ok, network_activate_location_dialog_txt, network_map_4g_only_title, network_map_detail_antenna_title, network_map_title;
    /**
     * Values are not in declaration order: the three fields just above carry higher numbers than
     * the run that starts here, so nothing should rely on a field's position to find its value.
     */
    public static final int abc_action_bar_home_description = 0x7f12003c;
    public static final int abc_action_bar_up_description = 0x7f12003d;
    public static final int abc_action_menu_overflow_description = 0x7f12003e;
    public static final int abc_action_mode_done = 0x7f12003f;
    public static final int abc_activity_chooser_view_see_all = 0x7f120040;
    public static final int abc_activitychooserview_choose_application = 0x7f120041;
    public static final int abc_capital_off = 0x7f120042;
    public static final int abc_capital_on = 0x7f120043;
    public static final int abc_menu_alt_shortcut_label = 0x7f120044;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f120045;
    public static final int abc_menu_delete_shortcut_label = 0x7f120046;
    public static final int abc_menu_enter_shortcut_label = 0x7f120047;
    public static final int abc_menu_function_shortcut_label = 0x7f120048;
    public static final int abc_menu_meta_shortcut_label = 0x7f120049;
    public static final int abc_menu_shift_shortcut_label = 0x7f12004a;
    public static final int abc_menu_space_shortcut_label = 0x7f12004b;
    public static final int abc_menu_sym_shortcut_label = 0x7f12004c;
    public static final int abc_prepend_shortcut_label = 0x7f12004d;
    public static final int abc_search_hint = 0x7f12004e;
    public static final int abc_searchview_description_clear = 0x7f12004f;
    public static final int abc_searchview_description_query = 0x7f120050;
    public static final int abc_searchview_description_search = 0x7f120051;
    public static final int abc_searchview_description_submit = 0x7f120052;
    public static final int abc_searchview_description_voice = 0x7f120053;
    public static final int abc_shareactionprovider_share_with = 0x7f120054;
    public static final int abc_shareactionprovider_share_with_application = 0x7f120055;
    public static final int abc_toolbar_collapse_description = 0x7f120056;
    /**
     * Numbers of neighbouring fields are not contiguous: this one follows 0x7f120056 on the line
     * above, so a value cannot be worked out by counting declarations.
     */
    public static final int app_name = 0x7f120077;
    public static final int appbar_scrolling_view_behavior = 0x7f12007a;
    public static final int bottom_sheet_behavior = 0x7f1200f1;
    public static final int character_counter_content_description = 0x7f1200ff;
    public static final int character_counter_overflowed_content_description = 0x7f120100;
    public static final int character_counter_pattern = 0x7f120101;
    public static final int chip_text = 0x7f120102;
    public static final int clear_text_end_icon_content_description = 0x7f120103;
    public static final int common_google_play_services_enable_button = 0x7f120126;
    public static final int common_google_play_services_enable_text = 0x7f120127;
    public static final int common_google_play_services_enable_title = 0x7f120128;
    public static final int common_google_play_services_install_button = 0x7f120129;
    public static final int common_google_play_services_install_text = 0x7f12012a;
    public static final int common_google_play_services_install_title = 0x7f12012b;
    public static final int common_google_play_services_notification_channel_name = 0x7f12012c;
    public static final int common_google_play_services_notification_ticker = 0x7f12012d;
    public static final int common_google_play_services_unknown_issue = 0x7f12012e;
    public static final int common_google_play_services_unsupported_text = 0x7f12012f;
    public static final int common_google_play_services_update_button = 0x7f120130;
    public static final int common_google_play_services_update_text = 0x7f120131;
    public static final int common_google_play_services_update_title = 0x7f120132;
    public static final int common_google_play_services_updating_text = 0x7f120133;
    public static final int common_google_play_services_wear_update_text = 0x7f120134;
    public static final int common_open_on_phone = 0x7f120135;
    public static final int common_signin_button_text = 0x7f120136;
    public static final int common_signin_button_text_long = 0x7f120137;
    public static final int compass_about_button_text = 0x7f120138;
    public static final int compass_map_type_hybrid_title = 0x7f120144;
    public static final int compass_map_type_normal_title = 0x7f120145;
    public static final int compass_map_type_satellite_title = 0x7f120146;
    public static final int compass_map_type_terrain_title = 0x7f120147;
    public static final int compass_snackbar_error_direction = 0x7f12014a;
    public static final int direction_api_key = 0x7f120279;
    public static final int error_icon_content_description = 0x7f120297;
    public static final int exposed_dropdown_menu_content_description = 0x7f12029b;
    public static final int fab_transformation_scrim_behavior = 0x7f12029c;
    public static final int fab_transformation_sheet_behavior = 0x7f12029d;
    public static final int fcm_fallback_notification_channel_label = 0x7f1202a0;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1202b3;
    public static final int icon_content_description = 0x7f1202ed;
    public static final int item_view_role_description = 0x7f1202f2;
    public static final int material_slider_range_end = 0x7f120310;
    public static final int material_slider_range_start = 0x7f120311;
    public static final int mtrl_badge_numberless_content_description = 0x7f120333;
    public static final int mtrl_chip_close_icon_content_description = 0x7f120334;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f120335;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f120336;
    public static final int mtrl_picker_a11y_next_month = 0x7f120337;
    public static final int mtrl_picker_a11y_prev_month = 0x7f120338;
    public static final int mtrl_picker_announce_current_selection = 0x7f120339;
    public static final int mtrl_picker_cancel = 0x7f12033a;
    public static final int mtrl_picker_confirm = 0x7f12033b;
    public static final int mtrl_picker_date_header_selected = 0x7f12033c;
    public static final int mtrl_picker_date_header_title = 0x7f12033d;
    public static final int mtrl_picker_date_header_unselected = 0x7f12033e;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f12033f;
    public static final int mtrl_picker_invalid_format = 0x7f120340;
    public static final int mtrl_picker_invalid_format_example = 0x7f120341;
    public static final int mtrl_picker_invalid_format_use = 0x7f120342;
    public static final int mtrl_picker_invalid_range = 0x7f120343;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f120344;
    public static final int mtrl_picker_out_of_range = 0x7f120345;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f120346;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f120347;
    public static final int mtrl_picker_range_header_selected = 0x7f120348;
    public static final int mtrl_picker_range_header_title = 0x7f120349;
    public static final int mtrl_picker_range_header_unselected = 0x7f12034a;
    public static final int mtrl_picker_save = 0x7f12034b;
    public static final int mtrl_picker_text_input_date_hint = 0x7f12034c;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f12034d;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f12034e;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f12034f;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f120350;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f120351;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120352;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f120353;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120354;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f120355;
    /**
     * One family of names can be split between the two styles: these two, at 0x7f12035a and
     * 0x7f12035c, sit on either side of network_activate_location_dialog_btn_ok at 0x7f12035b,
     * which the static block assigns.
     */
    public static final int network_activate_location_dialog_btn_cancel = 0x7f12035a;
    public static final int network_activate_location_dialog_title = 0x7f12035c;
    public static final int network_map_antenna = 0x7f120361;
    public static final int network_map_info_message = 0x7f120363;
    public static final int network_map_internet_btn = 0x7f120364;
    public static final int network_map_voice_btn = 0x7f120366;
    public static final int network_map_warning_message = 0x7f120367;
    public static final int network_map_wifi = 0x7f120368;
    public static final int network_map_zoom_message = 0x7f120369;
    public static final int password_toggle_content_description = 0x7f1204a3;
    public static final int path_password_eye = 0x7f1204a4;
    public static final int path_password_eye_mask_strike_through = 0x7f1204a5;
    public static final int path_password_eye_mask_visible = 0x7f1204a6;
    public static final int path_password_strike_through = 0x7f1204a7;
    public static final int search_menu_title = 0x7f1204b1;
    public static final int status_bar_notification_info_overflow = 0x7f12052f;
    static {
        // Runs once, when the class is first initialized, and gives each blank final from the
        // shared declaration its value; any read from another class first completes that
        // initialization, so no reader sees these fields unassigned. Their numbers fill gaps in
        // the inline list, e.g. compass_about_text_1 to compass_about_text_4 take 0x7f120139 to
        // 0x7f12013c, between compass_about_button_text at 0x7f120138 and
        // compass_map_type_hybrid_title at 0x7f120144.
        antenna_embedded_file = 0x7f120075;
        antenna_embedded_file_version = 0x7f120076;
        compass_about_text_1 = 0x7f120139;
        compass_about_text_2 = 0x7f12013a;
        compass_about_text_3 = 0x7f12013b;
        compass_about_text_4 = 0x7f12013c;
        compass_dialog_4g_found__btn_ok = 0x7f12013d;
        compass_dialog_4g_found_message = 0x7f12013e;
        compass_dialog_4g_found_title = 0x7f12013f;
        compass_dialog_antenna_found__btn_ok = 0x7f120140;
        compass_dialog_antenna_found_message = 0x7f120141;
        compass_dialog_antenna_found_title = 0x7f120142;
        compass_dialog_location_title = 0x7f120143;
        compass_network_map_detail_goto_button_hide = 0x7f120148;
        compass_network_map_detail_goto_button_show = 0x7f120149;
        network_activate_location_dialog_btn_ok = 0x7f12035b;
        network_activate_location_dialog_txt = 0x7f12035d;
        network_map_4g_only_title = 0x7f120360;
        network_map_detail_antenna_title = 0x7f120362;
        network_map_title = 0x7f120365;
    }
}
