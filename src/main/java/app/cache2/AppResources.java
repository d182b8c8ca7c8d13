/*
 * Names resource ids of the Android app as int constants so code in this package can refer to them
 * without the app's own resource class. Every value is a fixed literal: nothing is computed or
 * looked up at run time, and the order of declarations has no effect on any value. No two
 * constants here share a value.
 */
package app.cache2;

/**
 * Resources declared in Android app
 *
 */
public final class AppResources {


    // Generated
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    /**
     * Java inlines static final int constants with literal values into the classes that read them,
     * so after a value changes here those classes must be recompiled to see it.
     */
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;

    /**
     * Blank lines only split the list visually; numbering carries on by one from 2131230734 on the
     * line above.
     */
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;

    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;

    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;

    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * a_propos is 2131230726, one below the first constant, so the list is not sorted by value
     * from here on.
     */
    public static final int a_propos = 2131230726;
    /**
     * Values jump from 2131230812 to 2131230815, so 2131230813 and 2131230814 have no name in this
     * class; any constant added must still carry the app's own id for that resource.
     */
    public static final int aller_vers = 2131230815;
    public static final int amu_bubble_mask = 2131230816;
    public static final int amu_bubble_shadow = 2131230817;

    /**
     * Numbering jumps from 2131230817 to 2131230858 between these groups.
     */
    public static final int avd_hide_password = 2131230858;
    public static final int avd_show_password = 2131230859;
    public static final int btn_checkbox_checked_mtrl = 2131230860;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230861;
    public static final int btn_checkbox_unchecked_mtrl = 2131230862;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230863;

    /**
     * 2131230864 is skipped between the checkbox and radio names.
     */
    public static final int btn_radio_off_mtrl = 2131230865;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230866;
    public static final int btn_radio_on_mtrl = 2131230867;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230868;
    public static final int button_dark_bg_selector = 2131230869;
    public static final int button_light_bg_selector = 2131230870;
    public static final int button_light_bg_selector_20 = 2131230871;
    public static final int button_negative_light_bg_selector = 2131230872;
    public static final int button_positive_light_bg_selector = 2131230873;
    /**
     * Values jump from 2131230873 to 2131230886 here.
     */
    public static final int common_full_open_on_phone = 2131230886;

    public static final int common_google_signin_btn_icon_dark = 2131230887;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230888;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230889;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230890;
    public static final int common_google_signin_btn_icon_disabled = 2131230891;
    public static final int common_google_signin_btn_icon_light = 2131230892;
    public static final int common_google_signin_btn_icon_light_focused = 2131230893;
    public static final int common_google_signin_btn_icon_light_normal = 2131230894;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230895;

    public static final int common_google_signin_btn_text_dark = 2131230896;
    public static final int common_google_signin_btn_text_dark_focused = 2131230897;
    public static final int common_google_signin_btn_text_dark_normal = 2131230898;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230899;
    public static final int common_google_signin_btn_text_disabled = 2131230900;
    public static final int common_google_signin_btn_text_light = 2131230901;
    public static final int common_google_signin_btn_text_light_focused = 2131230902;
    public static final int common_google_signin_btn_text_light_normal = 2131230903;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230904;

    /**
     * Values jump from 2131230904 to 2131230935 before the design names.
     */
    public static final int design_bottom_navigation_item_background = 2131230935;
    public static final int design_fab_background = 2131230936;
    public static final int design_ic_visibility = 2131230937;
    public static final int design_ic_visibility_off = 2131230938;
    public static final int design_password_eye = 2131230939;
    public static final int design_snackbar_background = 2131230940;
    /**
     * dialog_shape and the two following names are not consecutive: 2131230951, then 2131230962
     * and 2131230963.
     */
    public static final int dialog_shape = 2131230951;
    public static final int googleg_disabled_color_18 = 2131230962;
    public static final int googleg_standard_color_18 = 2131230963;

    public static final int hero_button_dark_bg_selector = 2131230965;
    public static final int hero_button_light_bg_selector = 2131230966;
    public static final int homepage_appbar_myaccount_logout = 2131230968;
    public static final int homepage_appbar_myaccount_logout_black = 2131230969;

    /**
     * 2131230970 and 2131230971 are skipped, then values jump again to 2131231028 on the next
     * line.
     */
    public static final int homepage_bloc_illus_boussole = 2131230972;
    public static final int ic_mtrl_checked_circle = 2131231028;
    public static final int ic_mtrl_chip_checked_black = 2131231029;
    public static final int ic_mtrl_chip_checked_circle = 2131231030;
    public static final int ic_mtrl_chip_close_circle = 2131231031;
    public static final int icon_antenna_black = 2131231033;
    public static final int icon_antenna_orange = 2131231034;
    public static final int icon_back_black = 2131231035;
    public static final int icon_direction = 2131231036;
    public static final int icon_internet_orange = 2131231037;

    public static final int icon_internet_selector = 2131231038;
    public static final int icon_internet_white = 2131231039;
    public static final int icon_network_filtre = 2131231040;
    public static final int icon_network_orange = 2131231041;
    public static final int icon_network_white = 2131231042;
    public static final int icon_phone_orange = 2131231043;
    public static final int icon_phone_selector = 2131231044;
    public static final int icon_phone_white = 2131231045;
    /**
     * 2131231046 is skipped here but is taken by icon_pointofview near the end of the class.
     */
    public static final int icon_target_black = 2131231047;
    public static final int icon_target_orange = 2131231048;

    public static final int icon_target_selector = 2131231049;
    public static final int icon_wifi_filtre = 2131231050;
    public static final int icons_black_cancel = 2131231051;
    public static final int icons_black_more = 2131231052;
    /**
     * Values jump from 2131231052 to 2131231058; illust_localisation near the end takes 2131231056
     * from that gap.
     */
    public static final int itineraire_bike_black = 2131231058;
    public static final int itineraire_bike_pin = 2131231059;
    public static final int itineraire_bike_pink = 2131231060;
    public static final int itineraire_car_black = 2131231061;
    public static final int itineraire_car_pink = 2131231062;
    public static final int itineraire_man_black = 2131231063;
    public static final int itineraire_man_pink = 2131231064;

    public static final int list_item_bg_selector = 2131231066;
    /**
     * Values jump from 2131231066 to 2131231168; the map_pin names near the end sit inside that
     * gap.
     */
    public static final int material_ic_calendar_black_24dp = 2131231168;
    public static final int material_ic_clear_black_24dp = 2131231169;
    public static final int material_ic_edit_black_24dp = 2131231170;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231171;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231172;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231173;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231174;
    /**
     * Values jump from 2131231174 to 2131231183 here.
     */
    public static final int mtrl_dialog_background = 2131231183;

    public static final int mtrl_dropdown_arrow = 2131231184;
    public static final int mtrl_ic_arrow_drop_down = 2131231185;
    public static final int mtrl_ic_arrow_drop_up = 2131231186;
    public static final int mtrl_ic_cancel = 2131231187;
    public static final int mtrl_ic_error = 2131231188;
    public static final int mtrl_popupmenu_background = 2131231189;
    public static final int mtrl_popupmenu_background_dark = 2131231190;
    public static final int mtrl_tabs_default_indicator = 2131231191;

    /**
     * network_map_marker_cluster near the end takes 2131231195, the value right after
     * navigation_empty_icon.
     */
    public static final int navigation_empty_icon = 2131231194;
    public static final int notification_action_background = 2131231202;
    public static final int notification_bg = 2131231203;
    public static final int notification_bg_low = 2131231204;
    public static final int notification_bg_low_normal = 2131231205;
    public static final int notification_bg_low_pressed = 2131231206;
    public static final int notification_bg_normal = 2131231207;
    public static final int notification_bg_normal_pressed = 2131231208;
    public static final int notification_icon_background = 2131231209;
    public static final int notification_template_icon_bg = 2131231210;
    public static final int notification_template_icon_low_bg = 2131231211;
    public static final int notification_tile_bg = 2131231212;
    public static final int notify_panel_notification_icon_bg = 2131231213;

    /**
     * quality_illustration near the end takes 2131231317, which falls between position_orange and
     * rounded_fab.
     */
    public static final int position_orange = 2131231313;
    public static final int rounded_fab = 2131231326;
    public static final int rounded_left_fab = 2131231328;
    public static final int rounded_right_fab = 2131231329;
    public static final int symbol_recherche = 2131231501;
    public static final int symbol_son_desactive = 2131231502;
    public static final int test_custom_background = 2131231503;
    /**
     * toolbar_position_white near the end takes 2131231505, which falls between
     * test_custom_background and tooltip_frame_dark.
     */
    public static final int tooltip_frame_dark = 2131231507;

    public static final int tooltip_frame_light = 2131231508;
    public static final int travel_sav_button_bg_selector = 2131231509;
    public static final int tuto_button_bg_selector = 2131231513;
    public static final int warning = 2131231520;
    /**
     * 2131231589 is the largest value in the class.
     */
    public static final int white_stay_text_selector = 2131231589;
    /**
     * The last nine constants are appended out of value order; map_pin_3g_black, for example,
     * falls between list_item_bg_selector 2131231066 and material_ic_calendar_black_24dp
     * 2131231168.
     */
    public static final int map_pin_3g_black = 2131231118;
    public static final int map_pin_3g_orange = 2131231119;
    public static final int map_pin_4g_black = 2131231122;
    public static final int map_pin_4g_orange = 2131231123;
    public static final int illust_localisation = 2131231056;
    public static final int quality_illustration = 2131231317;
    public static final int network_map_marker_cluster = 2131231195;
    public static final int toolbar_position_white = 2131231505;
    public static final int icon_pointofview = 2131231046;

}
