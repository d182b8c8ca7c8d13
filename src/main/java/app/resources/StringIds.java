/*
 * Holds named int ids as public static final fields, one per name, with names grouped by prefix
 * and values rising in the same order as the names. Most fields get a literal initializer on their
 * own line. The rest are blank finals that the static block at the end assigns, so both kinds draw
 * on one number sequence and sit next to each other by value. The class has no methods and no
 * mutable state, so callers only read fields. Inline values are copied into calling classes when
 * those are compiled, while the block-assigned ones are read from this class at run time.
 */
package app.resources;

/**
 * The class is final and declares no constructor, so Java gives it a default public no-argument
 * one. Every member is static, so an instance carries nothing, and callers reach the ids as
 * StringIds.name.
 */
public final class StringIds {
    /**
     * Each field from here to the end of the abc_ run is a constant variable. javac copies its
     * literal into any class that names it, so changing a value here only reaches callers once
     * they are recompiled as well. The run is consecutive: 27 names, 2131886140 through
     * 2131886166.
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
    /**
     * Values need not be consecutive across prefixes. The last abc_ field is 2131886166 and the
     * next value in this class is 2131886197, so no field here holds anything in between.
     */
    public static final int antenna_embedded_file = 2131886197;
    public static final int antenna_embedded_file_version = 2131886198;
    public static final int app_name = 2131886199;
    /**
     * Like the other fields, this and the other *_behavior fields are plain ints. Whatever text or
     * class name the id selects is not held in this class.
     */
    public static final int appbar_scrolling_view_behavior = 2131886202;
    public static final int bottom_sheet_behavior = 2131886321;
    public static final int character_counter_content_description = 2131886335;
    public static final int character_counter_overflowed_content_description = 2131886336;
    public static final int character_counter_pattern = 2131886337;
    public static final int chip_text = 2131886338;
    public static final int clear_text_end_icon_content_description = 2131886339;
    /**
     * The common_ run is consecutive, 2131886374 through 2131886391 over 18 names. The compass_
     * run then carries straight on from 2131886392.
     */
    public static final int common_google_play_services_enable_button = 2131886374;
    public static final int common_google_play_services_enable_text = 2131886375;
    public static final int common_google_play_services_enable_title = 2131886376;
    public static final int common_google_play_services_install_button = 2131886377;
    public static final int common_google_play_services_install_text = 2131886378;
    public static final int common_google_play_services_install_title = 2131886379;
    public static final int common_google_play_services_notification_channel_name = 2131886380;
    public static final int common_google_play_services_notification_ticker = 2131886381;
    public static final int common_google_play_services_unknown_issue = 2131886382;
    public static final int common_google_play_services_unsupported_text = 2131886383;
    public static final int common_google_play_services_update_button = 2131886384;
    public static final int common_google_play_services_update_text = 2131886385;
    public static final int common_google_play_services_update_title = 2131886386;
    public static final int common_google_play_services_updating_text = 2131886387;
    public static final int common_google_play_services_wear_update_text = 2131886388;
    public static final int common_open_on_phone = 2131886389;
    public static final int common_signin_button_text = 2131886390;
    public static final int common_signin_button_text_long = 2131886391;
    /**
     * The compass_ run covers 2131886392 to 2131886410, one value per name. These include dialog
     * titles, buttons and map-type labels, each addressed only by its id.
     */
    public static final int compass_about_button_text = 2131886392;
    public static final int compass_about_text_1 = 2131886393;
    public static final int compass_about_text_2 = 2131886394;
    public static final int compass_about_text_3 = 2131886395;
    public static final int compass_about_text_4 = 2131886396;
    public static final int compass_dialog_4g_found__btn_ok = 2131886397;
    public static final int compass_dialog_4g_found_message = 2131886398;
    public static final int compass_dialog_4g_found_title = 2131886399;
    public static final int compass_dialog_antenna_found__btn_ok = 2131886400;
    public static final int compass_dialog_antenna_found_message = 2131886401;
    public static final int compass_dialog_antenna_found_title = 2131886402;
    public static final int compass_dialog_location_title = 2131886403;
    public static final int compass_map_type_hybrid_title = 2131886404;
    public static final int compass_map_type_normal_title = 2131886405;
    public static final int compass_map_type_satellite_title = 2131886406;
    public static final int compass_map_type_terrain_title = 2131886407;
    public static final int compass_network_map_detail_goto_button_hide = 2131886408;
    public static final int compass_network_map_detail_goto_button_show = 2131886409;
    public static final int compass_snackbar_error_direction = 2131886410;
    /**
     * This is the first blank final. It has no initializer, so Java requires exactly one
     * assignment before the static initializer finishes: the block below sets it to 2131886419.
     * Leaving it unassigned, or assigning it twice, is a compile error.
     */
    public static final int dgm_sdk_apn_field_apn;
    public static final int dgm_sdk_apn_field_apn_name;
    public static final int dgm_sdk_apn_field_apn_password;
    public static final int dgm_sdk_apn_field_apn_username;
    public static final int dgm_sdk_apn_field_mcc;
    public static final int dgm_sdk_apn_field_mnc;
    /**
     * The internet APN fields get 2131886425 through 2131886432 in the static block, in the same
     * order as declared here. The mms_ fields that follow continue from 2131886433 to 2131886444.
     */
    public static final int dgm_sdk_apn_internet_apn_first;
    public static final int dgm_sdk_apn_internet_apn_name;
    public static final int dgm_sdk_apn_internet_apn_password;
    public static final int dgm_sdk_apn_internet_apn_second;
    public static final int dgm_sdk_apn_internet_apn_type;
    public static final int dgm_sdk_apn_internet_apn_username;
    public static final int dgm_sdk_apn_internet_mcc;
    public static final int dgm_sdk_apn_internet_mnc;
    public static final int dgm_sdk_apn_mms_apn;
    public static final int dgm_sdk_apn_mms_apn_name;
    public static final int dgm_sdk_apn_mms_apn_password;
    public static final int dgm_sdk_apn_mms_apn_type;
    public static final int dgm_sdk_apn_mms_apn_username;
    public static final int dgm_sdk_apn_mms_mcc;
    public static final int dgm_sdk_apn_mms_mmsc_first;
    public static final int dgm_sdk_apn_mms_mmsc_second;
    public static final int dgm_sdk_apn_mms_mnc;
    public static final int dgm_sdk_apn_mms_port;
    public static final int dgm_sdk_apn_mms_proxy_first;
    public static final int dgm_sdk_apn_mms_proxy_second;
    /**
     * This inline value, 2131886445, falls between two block-assigned ones:
     * dgm_sdk_apn_mms_proxy_second gets 2131886444 and dgm_sdk_app_operator_mcc_mnc gets
     * 2131886446. A new value has to be checked against both the initializers and the static
     * block, because Java does not stop two fields from sharing a value.
     */
    public static final int dgm_sdk_app_name = 2131886445;
    /**
     * Assigned 2131886446 in the static block. It is the only block-assigned field between the APN
     * run and 2131886507.
     */
    public static final int dgm_sdk_app_operator_mcc_mnc;
    /**
     * Because this field is a constant variable, it can serve as a switch case label or an
     * annotation element value. The blank finals such as dgm_sdk_app_operator_mcc_mnc cannot,
     * since both need a constant expression.
     */
    public static final int dgm_sdk_button_activity_finish = 2131886447;
    public static final int dgm_sdk_button_open_settings = 2131886448;
    /**
     * The diag ids run consecutively from 2131886449 to 2131886483 over 35 names. The number in
     * each name does not follow the value: T_04 is 2131886480 and T_09 is the very next value,
     * 2131886481.
     */
    public static final int dgm_sdk_code_diag_I_01 = 2131886449;
    public static final int dgm_sdk_code_diag_I_02 = 2131886450;
    public static final int dgm_sdk_code_diag_I_03 = 2131886451;
    public static final int dgm_sdk_code_diag_I_04 = 2131886452;
    public static final int dgm_sdk_code_diag_I_05 = 2131886453;
    public static final int dgm_sdk_code_diag_I_06 = 2131886454;
    public static final int dgm_sdk_code_diag_I_07 = 2131886455;
    public static final int dgm_sdk_code_diag_I_08 = 2131886456;
    public static final int dgm_sdk_code_diag_I_09 = 2131886457;
    public static final int dgm_sdk_code_diag_I_10 = 2131886458;
    public static final int dgm_sdk_code_diag_I_11 = 2131886459;
    public static final int dgm_sdk_code_diag_I_12 = 2131886460;
    public static final int dgm_sdk_code_diag_I_13 = 2131886461;
    public static final int dgm_sdk_code_diag_I_14 = 2131886462;
    public static final int dgm_sdk_code_diag_I_15 = 2131886463;
    public static final int dgm_sdk_code_diag_I_16 = 2131886464;
    public static final int dgm_sdk_code_diag_I_17 = 2131886465;
    public static final int dgm_sdk_code_diag_I_18 = 2131886466;
    public static final int dgm_sdk_code_diag_I_19 = 2131886467;
    public static final int dgm_sdk_code_diag_I_20 = 2131886468;
    public static final int dgm_sdk_code_diag_I_21 = 2131886469;
    public static final int dgm_sdk_code_diag_I_22 = 2131886470;
    public static final int dgm_sdk_code_diag_M_01 = 2131886471;
    public static final int dgm_sdk_code_diag_R_01 = 2131886472;
    public static final int dgm_sdk_code_diag_R_02 = 2131886473;
    public static final int dgm_sdk_code_diag_S_01 = 2131886474;
    public static final int dgm_sdk_code_diag_S_02 = 2131886475;
    public static final int dgm_sdk_code_diag_S_03 = 2131886476;
    public static final int dgm_sdk_code_diag_T_01 = 2131886477;
    public static final int dgm_sdk_code_diag_T_02 = 2131886478;
    public static final int dgm_sdk_code_diag_T_03 = 2131886479;
    public static final int dgm_sdk_code_diag_T_04 = 2131886480;
    public static final int dgm_sdk_code_diag_T_09 = 2131886481;
    public static final int dgm_sdk_code_diag_T_11 = 2131886482;
    public static final int dgm_sdk_code_diag_T_12 = 2131886483;
    /**
     * The contact run is consecutive, 2131886484 through 2131886504 over 21 names, and it is
     * entirely inline.
     */
    public static final int dgm_sdk_contact_activity_button = 2131886484;
    public static final int dgm_sdk_contact_bad_orange = 2131886485;
    public static final int dgm_sdk_contact_bad_sosh = 2131886486;
    public static final int dgm_sdk_contact_generic_message = 2131886487;
    public static final int dgm_sdk_contact_orange_answer = 2131886488;
    public static final int dgm_sdk_contact_orange_code = 2131886489;
    public static final int dgm_sdk_contact_orange_fr = 2131886490;
    public static final int dgm_sdk_contact_orange_fr_cost = 2131886491;
    public static final int dgm_sdk_contact_orange_fr_hours = 2131886492;
    public static final int dgm_sdk_contact_orange_fr_number = 2131886493;
    public static final int dgm_sdk_contact_orange_note_1 = 2131886494;
    public static final int dgm_sdk_contact_orange_out = 2131886495;
    public static final int dgm_sdk_contact_orange_out_cost = 2131886496;
    public static final int dgm_sdk_contact_orange_out_number = 2131886497;
    public static final int dgm_sdk_contact_orange_sosh_question = 2131886498;
    public static final int dgm_sdk_contact_sosh = 2131886499;
    public static final int dgm_sdk_contact_sosh_answer = 2131886500;
    public static final int dgm_sdk_contact_sosh_client = 2131886501;
    public static final int dgm_sdk_contact_sosh_code = 2131886502;
    public static final int dgm_sdk_contact_sosh_link = 2131886503;
    public static final int dgm_sdk_contact_sosh_no_internet = 2131886504;
    /**
     * The two dialog ids take 2131886505 and 2131886506. The next eight declarations are blank
     * finals that the static block fills with 2131886507 through 2131886514.
     */
    public static final int dgm_sdk_dialog_cancel = 2131886505;
    public static final int dgm_sdk_dialog_ok = 2131886506;
    /**
     * Reading a static field that is not a constant variable, such as this one, triggers
     * initialization of StringIds if it has not yet run. Reading an inline constant does not,
     * because the compiler has already substituted its value.
     */
    public static final int dgm_sdk_internet_web_test_response;
    public static final int dgm_sdk_internet_web_test_secondary_response;
    public static final int dgm_sdk_internet_web_test_secondary_url;
    public static final int dgm_sdk_internet_web_test_url;
    public static final int dgm_sdk_key_posted_build_fingerprint;
    public static final int dgm_sdk_key_posted_build_properties;
    public static final int dgm_sdk_model_key_client_type;
    public static final int dgm_sdk_my_orange_app_name;
    /**
     * The inline values 2131886515 and 2131886517 on either side bracket
     * dgm_sdk_orange_smsc_number. The static block assigns that field 2131886516.
     */
    public static final int dgm_sdk_orange_no = 2131886515;
    public static final int dgm_sdk_orange_smsc_number;
    public static final int dgm_sdk_orange_yes = 2131886517;
    /**
     * The three URL-named fields and the four overlay button fields are all blank finals. They
     * receive 2131886518 through 2131886524 in the static block.
     */
    public static final int dgm_sdk_ota_base_url;
    public static final int dgm_sdk_ota_capabilities_server_url;
    public static final int dgm_sdk_ota_configuration_server_url;
    public static final int dgm_sdk_overlay_end_button;
    public static final int dgm_sdk_overlay_next_button;
    public static final int dgm_sdk_overlay_previous_button;
    public static final int dgm_sdk_overlay_start_button;
    /**
     * The four inline fields here take 2131886525 to 2131886528. The blank final right after them
     * gets 2131886529 in the block, and the problem_code run resumes inline at 2131886530.
     */
    public static final int dgm_sdk_problem_activity_title_INTERNET_I13 = 2131886525;
    public static final int dgm_sdk_problem_activity_title_INTERNET_INTERNET_APN_KO = 2131886526;
    public static final int dgm_sdk_problem_button_resolution_INTERNET_DATA_DISABLED = 2131886527;
    public static final int dgm_sdk_problem_button_resolution_TEL_AIRPLANE_MODE_ON = 2131886528;
    public static final int dgm_sdk_problem_checking_resolution_internet_apn_ko;
    /**
     * The problem_code run has 35 names, 2131886530 through 2131886564. The subtitle and title
     * runs below use the same 35 suffixes in the same order, so with the current values each
     * subtitle id is its code id plus 91 and each title id is its subtitle id plus 35. For
     * example, INTERNET_DATA_DISABLED is 2131886531, then 2131886622, then 2131886657. That offset
     * is a property of these numbers only; the class does not define it.
     */
    public static final int dgm_sdk_problem_code_INTERNET_DATA_CONNECTING = 2131886530;
    public static final int dgm_sdk_problem_code_INTERNET_DATA_DISABLED = 2131886531;
    public static final int dgm_sdk_problem_code_INTERNET_DATA_ROAMING_DISABLED = 2131886532;
    public static final int dgm_sdk_problem_code_INTERNET_DATA_SUSPENDED = 2131886533;
    public static final int dgm_sdk_problem_code_INTERNET_I10 = 2131886534;
    public static final int dgm_sdk_problem_code_INTERNET_I11 = 2131886535;
    public static final int dgm_sdk_problem_code_INTERNET_I13 = 2131886536;
    public static final int dgm_sdk_problem_code_INTERNET_I14 = 2131886537;
    public static final int dgm_sdk_problem_code_INTERNET_I16 = 2131886538;
    public static final int dgm_sdk_problem_code_INTERNET_I17 = 2131886539;
    public static final int dgm_sdk_problem_code_INTERNET_I18 = 2131886540;
    public static final int dgm_sdk_problem_code_INTERNET_INTERNET_APN_KO = 2131886541;
    public static final int dgm_sdk_problem_code_INTERNET_NETWORK_2G = 2131886542;
    public static final int dgm_sdk_problem_code_INTERNET_NO_CONNECTION_ROAMING = 2131886543;
    public static final int dgm_sdk_problem_code_INTERNET_ORANGE_REDIRECT = 2131886544;
    public static final int dgm_sdk_problem_code_INTERNET_ORANGE_REDIRECT_ROAMING = 2131886545;
    public static final int dgm_sdk_problem_code_INTERNET_POOR_DATA_CONNECTION = 2131886546;
    public static final int dgm_sdk_problem_code_INTERNET_POOR_DATA_CONNECTION_ROAMING = 2131886547;
    public static final int dgm_sdk_problem_code_INTERNET_POOR_WIFI_CONNECTION = 2131886548;
    public static final int dgm_sdk_problem_code_INTERNET_WIFI_AUTH = 2131886549;
    public static final int dgm_sdk_problem_code_INTERNET_WIFI_REDIRECT = 2131886550;
    public static final int dgm_sdk_problem_code_INTERNET_WIFI_SECURE_REDIRECT = 2131886551;
    public static final int dgm_sdk_problem_code_MMS_MMS_APN_KO = 2131886552;
    public static final int dgm_sdk_problem_code_ROM_NOT_LAST_ROM = 2131886553;
    public static final int dgm_sdk_problem_code_ROM_NOT_LAST_ROM_MAYBE = 2131886554;
    public static final int dgm_sdk_problem_code_SMS_INCORRECT_SMSC = 2131886555;
    public static final int dgm_sdk_problem_code_SMS_RECEPTION_FAILED = 2131886556;
    public static final int dgm_sdk_problem_code_SMS_SENT_FAILED = 2131886557;
    public static final int dgm_sdk_problem_code_TEL_AIRPLANE_MODE_ON = 2131886558;
    public static final int dgm_sdk_problem_code_TEL_NO_NETWORK_EMERGENCY = 2131886559;
    public static final int dgm_sdk_problem_code_TEL_NO_SIM = 2131886560;
    public static final int dgm_sdk_problem_code_TEL_RADIO_OFF = 2131886561;
    public static final int dgm_sdk_problem_code_TEL_SIM_CODE_NEEDED = 2131886562;
    public static final int dgm_sdk_problem_code_TEL_SIM_UNREADABLE = 2131886563;
    public static final int dgm_sdk_problem_code_TEL_UNKNOWN = 2131886564;
    /**
     * This run is not contiguous: INTERNET_I13 is 2131886566 and INTERNET_INTERNET_APN_KO is
     * 2131886568. No field in this class holds 2131886567.
     */
    public static final int dgm_sdk_problem_description_INTERNET_DATA_DISABLED = 2131886565;
    public static final int dgm_sdk_problem_description_INTERNET_I13 = 2131886566;
    public static final int dgm_sdk_problem_description_INTERNET_INTERNET_APN_KO = 2131886568;
    public static final int dgm_sdk_problem_description_TEL_AIRPLANE_MODE_ON = 2131886569;
    public static final int dgm_sdk_problem_description_TEL_NO_NETWORK_EMERGENCY = 2131886570;
    /**
     * From here through the no_telephony names, most fields are blank finals assigned 2131886571
     * onward. Only the three response_0_no fields, with values 2131886581, 2131886585 and
     * 2131886590, are inline.
     */
    public static final int dgm_sdk_problem_manual_resolution_done_wifi_internet_apn_ko;
    public static final int dgm_sdk_problem_manual_resolution_failed;
    public static final int dgm_sdk_problem_no_telephony_button_resolution;
    public static final int dgm_sdk_problem_no_telephony_not_solved_after_reboot;
    public static final int dgm_sdk_problem_no_telephony_not_solved_after_settings_france;
    public static final int dgm_sdk_problem_no_telephony_overlay_try_auto;
    public static final int dgm_sdk_problem_no_telephony_overlay_try_manual;
    public static final int dgm_sdk_problem_no_telephony_question_0;
    public static final int dgm_sdk_problem_no_telephony_question_1;
    public static final int dgm_sdk_problem_no_telephony_resolution0_compass;
    /**
     * Its value, 2131886581, sits between resolution0_compass (2131886580) and
     * resolution0_response_0_yes (2131886582), which are both set in the static block.
     * Neighbouring values can therefore differ in how they are initialized.
     */
    public static final int dgm_sdk_problem_no_telephony_resolution0_response_0_no = 2131886581;
    public static final int dgm_sdk_problem_no_telephony_resolution0_response_0_yes;
    public static final int dgm_sdk_problem_no_telephony_resolution0_response_1_no;
    public static final int dgm_sdk_problem_no_telephony_resolution1_compass;
    public static final int dgm_sdk_problem_no_telephony_resolution1_response_0_no = 2131886585;
    public static final int dgm_sdk_problem_no_telephony_resolution1_response_0_yes;
    public static final int dgm_sdk_problem_no_telephony_resolution1_response_1_no;
    public static final int dgm_sdk_problem_no_telephony_resolution2_compass;
    public static final int dgm_sdk_problem_no_telephony_resolution2_response_0_no;
    /**
     * This is the only resolution3 name. Its value 2131886590 separates the block-assigned
     * 2131886589 from the reboot field's 2131886591.
     */
    public static final int dgm_sdk_problem_no_telephony_resolution3_response_0_no = 2131886590;
    public static final int dgm_sdk_problem_no_telephony_resolution_reboot;
    public static final int dgm_sdk_problem_no_telephony_resolution_reboot_info;
    public static final int dgm_sdk_problem_no_telephony_solved2_no_pb;
    public static final int dgm_sdk_problem_no_telephony_solved_no_pb;
    /**
     * The two inline overlay ids are 2131886595 and 2131886596. The five apn_ko overlay fields
     * after them are assigned 2131886597 through 2131886601 in the block.
     */
    public static final int dgm_sdk_problem_overlay_INTERNET_DATA_DISABLED = 2131886595;
    public static final int dgm_sdk_problem_overlay_TEL_AIRPLANE_MODE_ON = 2131886596;
    public static final int dgm_sdk_problem_overlay_before_final_step_internet_apn_ko;
    public static final int dgm_sdk_problem_overlay_final_step_internet_apn_ko;
    public static final int dgm_sdk_problem_overlay_middle_steps_internet_apn_ko;
    public static final int dgm_sdk_problem_overlay_step1_internet_apn_ko;
    public static final int dgm_sdk_problem_overlay_step2_internet_apn_ko;
    /**
     * The resolution run covers 2131886602 to 2131886608. Only
     * dgm_sdk_problem_resolution1_internet_apn_ko (2131886606) is assigned in the static block
     * instead of inline.
     */
    public static final int dgm_sdk_problem_resolution0_internet_apn_ko = 2131886602;
    public static final int dgm_sdk_problem_resolution1_INTERNET_DATA_DISABLED = 2131886603;
    public static final int dgm_sdk_problem_resolution1_TEL_AIRPLANE_MODE_ON = 2131886604;
    public static final int dgm_sdk_problem_resolution1_in_settings_internet_apn_ko = 2131886605;
    public static final int dgm_sdk_problem_resolution1_internet_apn_ko;
    public static final int dgm_sdk_problem_resolution2_INTERNET_DATA_DISABLED = 2131886607;
    public static final int dgm_sdk_problem_resolution2_TEL_AIRPLANE_MODE_ON = 2131886608;
    /**
     * The resolution titles take 2131886609 to 2131886614. The _default entry is the last of them
     * and comes after the per-problem titles only because its name sorts after theirs.
     */
    public static final int dgm_sdk_problem_resolution_title_INTERNET_DATA_DISABLED = 2131886609;
    public static final int dgm_sdk_problem_resolution_title_INTERNET_I13 = 2131886610;
    public static final int dgm_sdk_problem_resolution_title_INTERNET_INTERNET_APN_KO = 2131886611;
    public static final int dgm_sdk_problem_resolution_title_TEL_AIRPLANE_MODE_ON = 2131886612;
    public static final int dgm_sdk_problem_resolution_title_TEL_NO_NETWORK_EMERGENCY = 2131886613;
    public static final int dgm_sdk_problem_resolution_title_default = 2131886614;
    /**
     * The solved2 and solved ids run consecutively from 2131886615 to 2131886620, with both
     * solved2 names ahead of the solved ones.
     */
    public static final int dgm_sdk_problem_solved2_INTERNET_DATA_DISABLED = 2131886615;
    public static final int dgm_sdk_problem_solved2_INTERNET_INTERNET_APN_KO = 2131886616;
    public static final int dgm_sdk_problem_solved_INTERNET_DATA_DISABLED = 2131886617;
    public static final int dgm_sdk_problem_solved_INTERNET_I13 = 2131886618;
    public static final int dgm_sdk_problem_solved_INTERNET_INTERNET_APN_KO = 2131886619;
    public static final int dgm_sdk_problem_solved_TEL_AIRPLANE_MODE_ON = 2131886620;
    /**
     * The subtitle run covers 2131886621 to 2131886655. TEL_UNKNOWN is 2131886655, which is 91
     * above problem_code_TEL_UNKNOWN's 2131886564, matching the offset noted at the problem_code
     * run.
     */
    public static final int dgm_sdk_problem_subtitle_INTERNET_DATA_CONNECTING = 2131886621;
    public static final int dgm_sdk_problem_subtitle_INTERNET_DATA_DISABLED = 2131886622;
    public static final int dgm_sdk_problem_subtitle_INTERNET_DATA_ROAMING_DISABLED = 2131886623;
    public static final int dgm_sdk_problem_subtitle_INTERNET_DATA_SUSPENDED = 2131886624;
    public static final int dgm_sdk_problem_subtitle_INTERNET_I10 = 2131886625;
    public static final int dgm_sdk_problem_subtitle_INTERNET_I11 = 2131886626;
    public static final int dgm_sdk_problem_subtitle_INTERNET_I13 = 2131886627;
    public static final int dgm_sdk_problem_subtitle_INTERNET_I14 = 2131886628;
    public static final int dgm_sdk_problem_subtitle_INTERNET_I16 = 2131886629;
    public static final int dgm_sdk_problem_subtitle_INTERNET_I17 = 2131886630;
    public static final int dgm_sdk_problem_subtitle_INTERNET_I18 = 2131886631;
    public static final int dgm_sdk_problem_subtitle_INTERNET_INTERNET_APN_KO = 2131886632;
    public static final int dgm_sdk_problem_subtitle_INTERNET_NETWORK_2G = 2131886633;
    public static final int dgm_sdk_problem_subtitle_INTERNET_NO_CONNECTION_ROAMING = 2131886634;
    public static final int dgm_sdk_problem_subtitle_INTERNET_ORANGE_REDIRECT = 2131886635;
    public static final int dgm_sdk_problem_subtitle_INTERNET_ORANGE_REDIRECT_ROAMING = 2131886636;
    public static final int dgm_sdk_problem_subtitle_INTERNET_POOR_DATA_CONNECTION = 2131886637;
    public static final int dgm_sdk_problem_subtitle_INTERNET_POOR_DATA_CONNECTION_ROAMING = 2131886638;
    public static final int dgm_sdk_problem_subtitle_INTERNET_POOR_WIFI_CONNECTION = 2131886639;
    public static final int dgm_sdk_problem_subtitle_INTERNET_WIFI_AUTH = 2131886640;
    public static final int dgm_sdk_problem_subtitle_INTERNET_WIFI_REDIRECT = 2131886641;
    public static final int dgm_sdk_problem_subtitle_INTERNET_WIFI_SECURE_REDIRECT = 2131886642;
    public static final int dgm_sdk_problem_subtitle_MMS_MMS_APN_KO = 2131886643;
    public static final int dgm_sdk_problem_subtitle_ROM_NOT_LAST_ROM = 2131886644;
    public static final int dgm_sdk_problem_subtitle_ROM_NOT_LAST_ROM_MAYBE = 2131886645;
    public static final int dgm_sdk_problem_subtitle_SMS_INCORRECT_SMSC = 2131886646;
    public static final int dgm_sdk_problem_subtitle_SMS_RECEPTION_FAILED = 2131886647;
    public static final int dgm_sdk_problem_subtitle_SMS_SENT_FAILED = 2131886648;
    public static final int dgm_sdk_problem_subtitle_TEL_AIRPLANE_MODE_ON = 2131886649;
    public static final int dgm_sdk_problem_subtitle_TEL_NO_NETWORK_EMERGENCY = 2131886650;
    public static final int dgm_sdk_problem_subtitle_TEL_NO_SIM = 2131886651;
    public static final int dgm_sdk_problem_subtitle_TEL_RADIO_OFF = 2131886652;
    public static final int dgm_sdk_problem_subtitle_TEL_SIM_CODE_NEEDED = 2131886653;
    public static final int dgm_sdk_problem_subtitle_TEL_SIM_UNREADABLE = 2131886654;
    public static final int dgm_sdk_problem_subtitle_TEL_UNKNOWN = 2131886655;
    /**
     * The title run covers 2131886656 to 2131886690. Its last entry, TEL_UNKNOWN at 2131886690, is
     * 35 above the matching subtitle.
     */
    public static final int dgm_sdk_problem_title_INTERNET_DATA_CONNECTING = 2131886656;
    public static final int dgm_sdk_problem_title_INTERNET_DATA_DISABLED = 2131886657;
    public static final int dgm_sdk_problem_title_INTERNET_DATA_ROAMING_DISABLED = 2131886658;
    public static final int dgm_sdk_problem_title_INTERNET_DATA_SUSPENDED = 2131886659;
    public static final int dgm_sdk_problem_title_INTERNET_I10 = 2131886660;
    public static final int dgm_sdk_problem_title_INTERNET_I11 = 2131886661;
    public static final int dgm_sdk_problem_title_INTERNET_I13 = 2131886662;
    public static final int dgm_sdk_problem_title_INTERNET_I14 = 2131886663;
    public static final int dgm_sdk_problem_title_INTERNET_I16 = 2131886664;
    public static final int dgm_sdk_problem_title_INTERNET_I17 = 2131886665;
    public static final int dgm_sdk_problem_title_INTERNET_I18 = 2131886666;
    public static final int dgm_sdk_problem_title_INTERNET_INTERNET_APN_KO = 2131886667;
    public static final int dgm_sdk_problem_title_INTERNET_NETWORK_2G = 2131886668;
    public static final int dgm_sdk_problem_title_INTERNET_NO_CONNECTION_ROAMING = 2131886669;
    public static final int dgm_sdk_problem_title_INTERNET_ORANGE_REDIRECT = 2131886670;
    public static final int dgm_sdk_problem_title_INTERNET_ORANGE_REDIRECT_ROAMING = 2131886671;
    public static final int dgm_sdk_problem_title_INTERNET_POOR_DATA_CONNECTION = 2131886672;
    public static final int dgm_sdk_problem_title_INTERNET_POOR_DATA_CONNECTION_ROAMING = 2131886673;
    public static final int dgm_sdk_problem_title_INTERNET_POOR_WIFI_CONNECTION = 2131886674;
    public static final int dgm_sdk_problem_title_INTERNET_WIFI_AUTH = 2131886675;
    public static final int dgm_sdk_problem_title_INTERNET_WIFI_REDIRECT = 2131886676;
    public static final int dgm_sdk_problem_title_INTERNET_WIFI_SECURE_REDIRECT = 2131886677;
    public static final int dgm_sdk_problem_title_MMS_MMS_APN_KO = 2131886678;
    public static final int dgm_sdk_problem_title_ROM_NOT_LAST_ROM = 2131886679;
    public static final int dgm_sdk_problem_title_ROM_NOT_LAST_ROM_MAYBE = 2131886680;
    public static final int dgm_sdk_problem_title_SMS_INCORRECT_SMSC = 2131886681;
    public static final int dgm_sdk_problem_title_SMS_RECEPTION_FAILED = 2131886682;
    public static final int dgm_sdk_problem_title_SMS_SENT_FAILED = 2131886683;
    public static final int dgm_sdk_problem_title_TEL_AIRPLANE_MODE_ON = 2131886684;
    public static final int dgm_sdk_problem_title_TEL_NO_NETWORK_EMERGENCY = 2131886685;
    public static final int dgm_sdk_problem_title_TEL_NO_SIM = 2131886686;
    public static final int dgm_sdk_problem_title_TEL_RADIO_OFF = 2131886687;
    public static final int dgm_sdk_problem_title_TEL_SIM_CODE_NEEDED = 2131886688;
    public static final int dgm_sdk_problem_title_TEL_SIM_UNREADABLE = 2131886689;
    public static final int dgm_sdk_problem_title_TEL_UNKNOWN = 2131886690;
    /**
     * The two progress bar ids are 2131886691 and 2131886692.
     * dgm_sdk_resolution_impossible_message, just below, gets 2131886693 in the static block.
     */
    public static final int dgm_sdk_progressbar_message = 2131886691;
    public static final int dgm_sdk_progressbar_top_message = 2131886692;
    public static final int dgm_sdk_resolution_impossible_message;
    /**
     * The rom fields alternate in style: the app name is 2131886694 inline, the server URL field
     * is 2131886695 from the block, and rom_versionName is 2131886696 inline.
     */
    public static final int dgm_sdk_rom_app_name = 2131886694;
    public static final int dgm_sdk_rom_server_url;
    public static final int dgm_sdk_rom_versionName = 2131886696;
    /**
     * These four blank finals receive 2131886697 through 2131886700. That is the largest value the
     * static block assigns, and it sits just below dgm_sdk_toolbar_back.
     */
    public static final int dgm_sdk_sms_platform_number;
    public static final int dgm_sdk_sms_test_body;
    public static final int dgm_sdk_title_activity_assistance;
    public static final int dgm_sdk_title_activity_contact;
    /**
     * The dgm_sdk_ ids end here at 2131886702. The next field jumps to 2131886713.
     */
    public static final int dgm_sdk_toolbar_back = 2131886701;
    public static final int dgm_sdk_versionName = 2131886702;
    /**
     * Like every field here, this is an int id. The text it identifies is not stored in this
     * class.
     */
    public static final int direction_api_key = 2131886713;
    public static final int error_icon_content_description = 2131886743;
    public static final int exposed_dropdown_menu_content_description = 2131886747;
    public static final int fab_transformation_scrim_behavior = 2131886748;
    public static final int fab_transformation_sheet_behavior = 2131886749;
    public static final int fcm_fallback_notification_channel_label = 2131886752;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886771;
    public static final int icon_content_description = 2131886829;
    public static final int item_view_role_description = 2131886834;
    /**
     * The two slider ids, 2131886864 and 2131886865, are the only material_ names. They sit just
     * before the mtrl_ run.
     */
    public static final int material_slider_range_end = 2131886864;
    public static final int material_slider_range_start = 2131886865;
    /**
     * The mtrl_ run is consecutive, 2131886899 through 2131886933 over 35 names, and it is
     * entirely inline.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886899;
    public static final int mtrl_chip_close_icon_content_description = 2131886900;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886901;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886902;
    public static final int mtrl_picker_a11y_next_month = 2131886903;
    public static final int mtrl_picker_a11y_prev_month = 2131886904;
    public static final int mtrl_picker_announce_current_selection = 2131886905;
    public static final int mtrl_picker_cancel = 2131886906;
    public static final int mtrl_picker_confirm = 2131886907;
    public static final int mtrl_picker_date_header_selected = 2131886908;
    public static final int mtrl_picker_date_header_title = 2131886909;
    public static final int mtrl_picker_date_header_unselected = 2131886910;
    public static final int mtrl_picker_day_of_week_column_header = 2131886911;
    public static final int mtrl_picker_invalid_format = 2131886912;
    public static final int mtrl_picker_invalid_format_example = 2131886913;
    public static final int mtrl_picker_invalid_format_use = 2131886914;
    public static final int mtrl_picker_invalid_range = 2131886915;
    public static final int mtrl_picker_navigate_to_year_description = 2131886916;
    public static final int mtrl_picker_out_of_range = 2131886917;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886918;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886919;
    public static final int mtrl_picker_range_header_selected = 2131886920;
    public static final int mtrl_picker_range_header_title = 2131886921;
    public static final int mtrl_picker_range_header_unselected = 2131886922;
    public static final int mtrl_picker_save = 2131886923;
    public static final int mtrl_picker_text_input_date_hint = 2131886924;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886925;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886926;
    public static final int mtrl_picker_text_input_day_abbr = 2131886927;
    public static final int mtrl_picker_text_input_month_abbr = 2131886928;
    public static final int mtrl_picker_text_input_year_abbr = 2131886929;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886930;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886931;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886932;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886933;
    /**
     * The network_ ids come in two consecutive stretches: 2131886938 to 2131886941, then
     * 2131886944 to 2131886953. No field here holds 2131886942 or 2131886943.
     */
    public static final int network_activate_location_dialog_btn_cancel = 2131886938;
    public static final int network_activate_location_dialog_btn_ok = 2131886939;
    public static final int network_activate_location_dialog_title = 2131886940;
    public static final int network_activate_location_dialog_txt = 2131886941;
    public static final int network_map_4g_only_title = 2131886944;
    public static final int network_map_antenna = 2131886945;
    public static final int network_map_detail_antenna_title = 2131886946;
    public static final int network_map_info_message = 2131886947;
    public static final int network_map_internet_btn = 2131886948;
    public static final int network_map_title = 2131886949;
    public static final int network_map_voice_btn = 2131886950;
    public static final int network_map_warning_message = 2131886951;
    public static final int network_map_wifi = 2131886952;
    public static final int network_map_zoom_message = 2131886953;
    /**
     * The password and path ids run from 2131887267 to 2131887271, well beyond the network_
     * values. That is another jump that no field in between fills.
     */
    public static final int password_toggle_content_description = 2131887267;
    public static final int path_password_eye = 2131887268;
    public static final int path_password_eye_mask_strike_through = 2131887269;
    public static final int path_password_eye_mask_visible = 2131887270;
    public static final int path_password_strike_through = 2131887271;
    public static final int search_menu_title = 2131887281;
    public static final int status_bar_notification_info_overflow = 2131887407;
    /**
     * The three tagmanager_ ids, 2131887410 to 2131887412, close the list. 2131887412 is the
     * largest value in the class.
     */
    public static final int tagmanager_preview_dialog_button = 2131887410;
    public static final int tagmanager_preview_dialog_message = 2131887411;
    public static final int tagmanager_preview_dialog_title = 2131887412;

    // These ids are assigned at class initialization, so they are not compile-time constants.
    static {
        // The assignments keep the declaration order, and each literal here is a constant. The
        // field still does not count as a constant variable, because the declaration itself has no
        // initializer. Reading one of these fields by simple name inside this block before it is
        // assigned would not compile.
        dgm_sdk_apn_field_apn = 2131886419;
        dgm_sdk_apn_field_apn_name = 2131886420;
        dgm_sdk_apn_field_apn_password = 2131886421;
        dgm_sdk_apn_field_apn_username = 2131886422;
        dgm_sdk_apn_field_mcc = 2131886423;
        dgm_sdk_apn_field_mnc = 2131886424;
        dgm_sdk_apn_internet_apn_first = 2131886425;
        dgm_sdk_apn_internet_apn_name = 2131886426;
        dgm_sdk_apn_internet_apn_password = 2131886427;
        dgm_sdk_apn_internet_apn_second = 2131886428;
        dgm_sdk_apn_internet_apn_type = 2131886429;
        dgm_sdk_apn_internet_apn_username = 2131886430;
        dgm_sdk_apn_internet_mcc = 2131886431;
        dgm_sdk_apn_internet_mnc = 2131886432;
        dgm_sdk_apn_mms_apn = 2131886433;
        dgm_sdk_apn_mms_apn_name = 2131886434;
        dgm_sdk_apn_mms_apn_password = 2131886435;
        dgm_sdk_apn_mms_apn_type = 2131886436;
        dgm_sdk_apn_mms_apn_username = 2131886437;
        dgm_sdk_apn_mms_mcc = 2131886438;
        dgm_sdk_apn_mms_mmsc_first = 2131886439;
        dgm_sdk_apn_mms_mmsc_second = 2131886440;
        dgm_sdk_apn_mms_mnc = 2131886441;
        dgm_sdk_apn_mms_port = 2131886442;
        dgm_sdk_apn_mms_proxy_first = 2131886443;
        dgm_sdk_apn_mms_proxy_second = 2131886444;
        // This is the only block value between 2131886444 and 2131886507. The inline
        // dgm_sdk_app_name holds 2131886445, and the inline ids from 2131886447 to 2131886506 fill
        // the rest of that gap.
        dgm_sdk_app_operator_mcc_mnc = 2131886446;
        // The next eight assignments are consecutive, 2131886507 through 2131886514, matching the
        // blank finals declared after the two dialog ids.
        dgm_sdk_internet_web_test_response = 2131886507;
        dgm_sdk_internet_web_test_secondary_response = 2131886508;
        dgm_sdk_internet_web_test_secondary_url = 2131886509;
        dgm_sdk_internet_web_test_url = 2131886510;
        dgm_sdk_key_posted_build_fingerprint = 2131886511;
        dgm_sdk_key_posted_build_properties = 2131886512;
        dgm_sdk_model_key_client_type = 2131886513;
        dgm_sdk_my_orange_app_name = 2131886514;
        // Assigned 2131886516. Its inline neighbours hold 2131886515 and 2131886517, so the block
        // skips exactly one value on each side.
        dgm_sdk_orange_smsc_number = 2131886516;
        dgm_sdk_ota_base_url = 2131886518;
        dgm_sdk_ota_capabilities_server_url = 2131886519;
        dgm_sdk_ota_configuration_server_url = 2131886520;
        dgm_sdk_overlay_end_button = 2131886521;
        dgm_sdk_overlay_next_button = 2131886522;
        dgm_sdk_overlay_previous_button = 2131886523;
        dgm_sdk_overlay_start_button = 2131886524;
        // This is a single value, 2131886529, between the inline problem title and code ids.
        dgm_sdk_problem_checking_resolution_internet_apn_ko = 2131886529;
        // The assignments run from 2131886571 to 2131886580, then skip 2131886581, which is inline
        // response_0_no.
        dgm_sdk_problem_manual_resolution_done_wifi_internet_apn_ko = 2131886571;
        dgm_sdk_problem_manual_resolution_failed = 2131886572;
        dgm_sdk_problem_no_telephony_button_resolution = 2131886573;
        dgm_sdk_problem_no_telephony_not_solved_after_reboot = 2131886574;
        dgm_sdk_problem_no_telephony_not_solved_after_settings_france = 2131886575;
        dgm_sdk_problem_no_telephony_overlay_try_auto = 2131886576;
        dgm_sdk_problem_no_telephony_overlay_try_manual = 2131886577;
        dgm_sdk_problem_no_telephony_question_0 = 2131886578;
        dgm_sdk_problem_no_telephony_question_1 = 2131886579;
        dgm_sdk_problem_no_telephony_resolution0_compass = 2131886580;
        // Gets 2131886582. The next two follow at 2131886583 and 2131886584, then the block skips
        // the inline 2131886585.
        dgm_sdk_problem_no_telephony_resolution0_response_0_yes = 2131886582;
        dgm_sdk_problem_no_telephony_resolution0_response_1_no = 2131886583;
        dgm_sdk_problem_no_telephony_resolution1_compass = 2131886584;
        dgm_sdk_problem_no_telephony_resolution1_response_0_yes = 2131886586;
        dgm_sdk_problem_no_telephony_resolution1_response_1_no = 2131886587;
        dgm_sdk_problem_no_telephony_resolution2_compass = 2131886588;
        dgm_sdk_problem_no_telephony_resolution2_response_0_no = 2131886589;
        // The reboot and solved fields take 2131886591 to 2131886594, following the inline
        // 2131886590.
        dgm_sdk_problem_no_telephony_resolution_reboot = 2131886591;
        dgm_sdk_problem_no_telephony_resolution_reboot_info = 2131886592;
        dgm_sdk_problem_no_telephony_solved2_no_pb = 2131886593;
        dgm_sdk_problem_no_telephony_solved_no_pb = 2131886594;
        // The overlay steps receive 2131886597 to 2131886601, immediately after the two inline
        // overlay ids.
        dgm_sdk_problem_overlay_before_final_step_internet_apn_ko = 2131886597;
        dgm_sdk_problem_overlay_final_step_internet_apn_ko = 2131886598;
        dgm_sdk_problem_overlay_middle_steps_internet_apn_ko = 2131886599;
        dgm_sdk_problem_overlay_step1_internet_apn_ko = 2131886600;
        dgm_sdk_problem_overlay_step2_internet_apn_ko = 2131886601;
        // This is the only resolution field set here, 2131886606, among inline neighbours from
        // 2131886602 to 2131886608.
        dgm_sdk_problem_resolution1_internet_apn_ko = 2131886606;
        // The remaining assignments, 2131886693, 2131886695 and 2131886697 to 2131886700, fill the
        // gaps left among the inline progress bar, rom, toolbar and version ids.
        dgm_sdk_resolution_impossible_message = 2131886693;
        dgm_sdk_rom_server_url = 2131886695;
        dgm_sdk_sms_platform_number = 2131886697;
        dgm_sdk_sms_test_body = 2131886698;
        dgm_sdk_title_activity_assistance = 2131886699;
        // The block only assigns literals to ints, so nothing in it can throw. Class
        // initialization finishes once this last field holds 2131886700.
        dgm_sdk_title_activity_contact = 2131886700;
    }
}
