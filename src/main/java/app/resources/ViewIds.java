/*
 * Maps names to int constants and does nothing else: there are no methods, no mutable state, and
 * no code here reads the fields. The values climb strictly in declaration order from 2131296257 to
 * 2131297584 and none repeats, so any field can serve as a distinct key in a map or as a switch
 * case label. The whole range lies below the smallest value in IntegerValues, 2131361792, so a
 * number from one table never equals a number from the other. Many numbers inside the range belong
 * to no field.
 */
package app.resources;

/**
 * The final modifier blocks subclassing only. With no constructor written, Java adds a public
 * no-argument one, so new ViewIds() compiles and yields an object with no instance fields, since
 * every member here is static.
 */
public final class ViewIds {
    /**
     * All of these fields are constant variables: javac inlines each literal where it is used and
     * accepts it as a case label. A changed value reaches other classes only when they are
     * recompiled, and making a field non-final or computed would break any switch that names it.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * TOP_END jumps from 2131296258 to 2131296268, so the four upper-case entries are not one run.
     * Together they hold the four lowest values, ahead of all lower-case names, which matches
     * character-code order where capitals sort before small letters.
     */
    public static final int TOP_END = 2131296268;
    public static final int TOP_START = 2131296269;
    public static final int accessibility_action_clickable_span = 2131296285;
    /**
     * accessibility_custom_action_0 through _31 fill the 32 consecutive values 2131296286 to
     * 2131296317. They follow the text order of the names, not the numeric order of the suffix.
     */
    public static final int accessibility_custom_action_0 = 2131296286;
    public static final int accessibility_custom_action_1 = 2131296287;
    /**
     * Adding an index to the _0 value does not give the matching suffix. 2131296286 + 1 is _1, but
     * + 2 is 2131296288, which is _10, and _2 only comes at + 12, which is 2131296298.
     */
    public static final int accessibility_custom_action_10 = 2131296288;
    public static final int accessibility_custom_action_11 = 2131296289;
    public static final int accessibility_custom_action_12 = 2131296290;
    public static final int accessibility_custom_action_13 = 2131296291;
    public static final int accessibility_custom_action_14 = 2131296292;
    public static final int accessibility_custom_action_15 = 2131296293;
    public static final int accessibility_custom_action_16 = 2131296294;
    public static final int accessibility_custom_action_17 = 2131296295;
    public static final int accessibility_custom_action_18 = 2131296296;
    public static final int accessibility_custom_action_19 = 2131296297;
    public static final int accessibility_custom_action_2 = 2131296298;
    public static final int accessibility_custom_action_20 = 2131296299;
    public static final int accessibility_custom_action_21 = 2131296300;
    public static final int accessibility_custom_action_22 = 2131296301;
    public static final int accessibility_custom_action_23 = 2131296302;
    public static final int accessibility_custom_action_24 = 2131296303;
    public static final int accessibility_custom_action_25 = 2131296304;
    public static final int accessibility_custom_action_26 = 2131296305;
    public static final int accessibility_custom_action_27 = 2131296306;
    public static final int accessibility_custom_action_28 = 2131296307;
    public static final int accessibility_custom_action_29 = 2131296308;
    public static final int accessibility_custom_action_3 = 2131296309;
    /**
     * _30 and _31 sit between _3 and _4 for the same reason, so _31 is 2131296311 while the
     * highest value of the run, 2131296317, belongs to _9.
     */
    public static final int accessibility_custom_action_30 = 2131296310;
    public static final int accessibility_custom_action_31 = 2131296311;
    public static final int accessibility_custom_action_4 = 2131296312;
    public static final int accessibility_custom_action_5 = 2131296313;
    public static final int accessibility_custom_action_6 = 2131296314;
    public static final int accessibility_custom_action_7 = 2131296315;
    public static final int accessibility_custom_action_8 = 2131296316;
    public static final int accessibility_custom_action_9 = 2131296317;
    /**
     * action_bar through action_image take 15 unbroken values, 2131296320 to 2131296334.
     * action_bar is three above accessibility_custom_action_9, which leaves 2131296318 and
     * 2131296319 unused.
     */
    public static final int action_bar = 2131296320;
    public static final int action_bar_activity_content = 2131296321;
    public static final int action_bar_container = 2131296322;
    public static final int action_bar_root = 2131296323;
    public static final int action_bar_spinner = 2131296324;
    public static final int action_bar_subtitle = 2131296325;
    public static final int action_bar_title = 2131296326;
    public static final int action_change_map_type_hybrid = 2131296327;
    public static final int action_change_map_type_normal = 2131296328;
    public static final int action_change_map_type_satellite = 2131296329;
    public static final int action_change_map_type_terrain = 2131296330;
    public static final int action_container = 2131296331;
    public static final int action_context_bar = 2131296332;
    public static final int action_divider = 2131296333;
    public static final int action_image = 2131296334;
    /**
     * The run breaks here because 2131296335 to 2131296338 belong to no field, so
     * action_menu_divider is 2131296339, five above action_image.
     */
    public static final int action_menu_divider = 2131296339;
    public static final int action_menu_presenter = 2131296340;
    public static final int action_mode_bar = 2131296341;
    public static final int action_mode_bar_stub = 2131296342;
    public static final int action_mode_close_button = 2131296343;
    /**
     * action_text skips to 2131296350, and the next two fields follow at 2131296351 and
     * 2131296352. 2131296353 is unused before the field after them.
     */
    public static final int action_text = 2131296350;
    public static final int actions = 2131296351;
    public static final int activity_chooser_view_content = 2131296352;
    public static final int activity_contact_orange_top_image = 2131296354;
    public static final int activity_contact_question_top_image = 2131296355;
    public static final int activity_contact_sosh_top_image = 2131296356;
    public static final int activity_content = 2131296357;
    public static final int activity_content_layout = 2131296358;
    public static final int activity_progress = 2131296359;
    public static final int activity_scrollview_layout = 2131296360;
    public static final int activity_toolbar = 2131296361;
    public static final int activity_top_image = 2131296362;
    public static final int add = 2131296363;
    public static final int adjust_height = 2131296366;
    public static final int adjust_width = 2131296367;
    public static final int alertTitle = 2131296368;
    public static final int amu_text = 2131296372;
    public static final int apn_problem_contact_layout = 2131296386;
    /**
     * async at 2131296453 is 67 above apn_problem_contact_layout, so a field's position in the
     * list gives no exact hint of its value.
     */
    public static final int async = 2131296453;
    public static final int auto = 2131296457;
    public static final int blocking = 2131296470;
    public static final int bottom = 2131296473;
    public static final int button = 2131296486;
    public static final int buttonPanel = 2131296487;
    public static final int cancel_button = 2131296496;
    public static final int center = 2131296499;
    public static final int checkbox = 2131296504;
    public static final int checked = 2131296505;
    public static final int checking_apn_problem_progress_layout = 2131296506;
    public static final int chip = 2131296507;
    public static final int chip1 = 2131296508;
    public static final int chip2 = 2131296509;
    public static final int chip3 = 2131296510;
    public static final int chip_group = 2131296511;
    public static final int chronometer = 2131296513;
    public static final int clear_text = 2131296514;
    /**
     * The seven common_alert_dialog_fragment_ fields are consecutive, 2131296521 to 2131296527.
     * compass_about_bloc_image then restarts eleven higher at 2131296538.
     */
    public static final int common_alert_dialog_fragment_bt_layout = 2131296521;
    public static final int common_alert_dialog_fragment_bt_negavtive = 2131296522;
    public static final int common_alert_dialog_fragment_bt_positive = 2131296523;
    public static final int common_alert_dialog_fragment_image = 2131296524;
    public static final int common_alert_dialog_fragment_message = 2131296525;
    public static final int common_alert_dialog_fragment_progress = 2131296526;
    public static final int common_alert_dialog_fragment_title = 2131296527;
    /**
     * From compass_about_bloc_image down to content, 25 fields occupy the 25 values 2131296538 to
     * 2131296562 with none skipped, so every number in that span is already taken.
     */
    public static final int compass_about_bloc_image = 2131296538;
    public static final int compass_about_scrollView = 2131296539;
    public static final int compass_about_show_button = 2131296540;
    public static final int compass_about_text_1 = 2131296541;
    public static final int compass_about_text_2 = 2131296542;
    public static final int compass_about_text_3 = 2131296543;
    public static final int compass_about_text_4 = 2131296544;
    public static final int config_apn_ota_success_layout = 2131296545;
    public static final int config_apn_problem_not_solved_layout = 2131296546;
    public static final int config_apn_progress_layout = 2131296547;
    public static final int config_apn_progress_textview = 2131296548;
    public static final int confirm_button = 2131296549;
    public static final int contact_message_textview = 2131296550;
    public static final int contact_orange_diag_code_intro_textview = 2131296551;
    public static final int contact_orange_diag_code_layout = 2131296552;
    public static final int contact_orange_diag_code_textview = 2131296553;
    public static final int contact_orange_layout = 2131296554;
    public static final int contact_question_layout = 2131296555;
    public static final int contact_resolution_failed_textview = 2131296556;
    public static final int contact_sosh_diag_code_intro_textview = 2131296557;
    public static final int contact_sosh_diag_code_layout = 2131296558;
    public static final int contact_sosh_diag_code_textview = 2131296559;
    public static final int contact_sosh_layout = 2131296560;
    public static final int container = 2131296561;
    public static final int content = 2131296562;
    public static final int contentPanel = 2131296564;
    public static final int coordinator = 2131296567;
    public static final int custom = 2131296569;
    public static final int customPanel = 2131296570;
    public static final int cut = 2131296571;
    public static final int dark = 2131296572;
    public static final int date_picker_actions = 2131296574;
    public static final int decor_content_parent = 2131296577;
    public static final int default_activity_button = 2131296578;
    public static final int design_bottom_sheet = 2131296582;
    public static final int design_menu_item_action_area = 2131296583;
    public static final int design_menu_item_action_area_stub = 2131296584;
    public static final int design_menu_item_text = 2131296585;
    public static final int design_navigation_view = 2131296586;
    /**
     * dgm_contact_layout at 2131296588 and dialog_button at 2131296589 are adjacent, and
     * 2131296587 is left unused after design_navigation_view.
     */
    public static final int dgm_contact_layout = 2131296588;
    public static final int dialog_button = 2131296589;
    public static final int dropdown_menu = 2131296603;
    public static final int edit_query = 2131296607;
    public static final int end = 2131296609;
    public static final int expand_activities_button = 2131296629;
    public static final int expanded_menu = 2131296630;
    public static final int fade = 2131296631;
    public static final int fill = 2131296638;
    public static final int filled = 2131296641;
    public static final int fixed = 2131296647;
    public static final int floating = 2131296649;
    public static final int forever = 2131296650;
    /**
     * fragment_version_main is 39 above forever, which is 2131296650, and is itself 18 below
     * generic_problem_not_solved_layout.
     */
    public static final int fragment_version_main = 2131296689;
    /**
     * From here to gone, 17 fields take 2131296707 to 2131296723 in a single run, with the
     * generic_ names first and the ghost_view entries after them.
     */
    public static final int generic_problem_not_solved_layout = 2131296707;
    public static final int generic_problem_solved_button = 2131296708;
    public static final int generic_problem_solved_layout = 2131296709;
    public static final int generic_problem_solved_subtitle_textview = 2131296710;
    public static final int generic_problem_solved_textview = 2131296711;
    public static final int generic_question_no_button = 2131296712;
    public static final int generic_question_textview = 2131296713;
    public static final int generic_question_textview_compass = 2131296714;
    public static final int generic_question_yes_button = 2131296715;
    public static final int generic_question_yesno_layout = 2131296716;
    public static final int generic_resolution1_textview = 2131296717;
    public static final int generic_resolution2_textview = 2131296718;
    public static final int generic_resolution_button = 2131296719;
    public static final int generic_resolution_info_textview = 2131296720;
    public static final int ghost_view = 2131296721;
    public static final int ghost_view_holder = 2131296722;
    public static final int gone = 2131296723;
    public static final int group_divider = 2131296727;
    /**
     * home and hybrid are 64 apart, at 2131296735 and 2131296799. icon, icon_group and icon_only
     * then continue the run to 2131296802.
     */
    public static final int home = 2131296735;
    public static final int hybrid = 2131296799;
    public static final int icon = 2131296800;
    public static final int icon_group = 2131296801;
    public static final int icon_only = 2131296802;
    public static final int image = 2131296806;
    public static final int info = 2131296817;
    public static final int italic = 2131296824;
    public static final int item_touch_helper_previous_elevation = 2131296826;
    public static final int labeled = 2131296831;
    public static final int largeLabel = 2131296832;
    public static final int launch_activity_button = 2131296833;
    public static final int left = 2131296836;
    public static final int light = 2131296838;
    public static final int line1 = 2131296841;
    public static final int line3 = 2131296842;
    public static final int listMode = 2131296844;
    public static final int list_item = 2131296845;
    public static final int main_textview = 2131296851;
    public static final int map = 2131296852;
    public static final int masked = 2131296857;
    public static final int message = 2131296863;
    public static final int message_text_view = 2131296880;
    public static final int mini = 2131296884;
    /**
     * month_grid to month_title are six consecutive values ending at 2131296901, and 2131296902 is
     * unused before move_down_imageview.
     */
    public static final int month_grid = 2131296896;
    public static final int month_navigation_bar = 2131296897;
    public static final int month_navigation_fragment_toggle = 2131296898;
    public static final int month_navigation_next = 2131296899;
    public static final int month_navigation_previous = 2131296900;
    public static final int month_title = 2131296901;
    public static final int move_down_imageview = 2131296903;
    public static final int move_up_imageview = 2131296904;
    /**
     * move_up_imageview at 2131296904 opens a 23-value run that carries through every mtrl_ field
     * here and ends with multiply at 2131296926.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296905;
    public static final int mtrl_calendar_days_of_week = 2131296906;
    public static final int mtrl_calendar_frame = 2131296907;
    public static final int mtrl_calendar_main_pane = 2131296908;
    public static final int mtrl_calendar_months = 2131296909;
    public static final int mtrl_calendar_selection_frame = 2131296910;
    public static final int mtrl_calendar_text_input_frame = 2131296911;
    public static final int mtrl_calendar_year_selector_frame = 2131296912;
    public static final int mtrl_card_checked_layer_id = 2131296913;
    public static final int mtrl_child_content_container = 2131296914;
    public static final int mtrl_internal_children_alpha_tag = 2131296915;
    public static final int mtrl_motion_snapshot_view = 2131296916;
    public static final int mtrl_picker_fullscreen = 2131296917;
    public static final int mtrl_picker_header = 2131296918;
    public static final int mtrl_picker_header_selection_text = 2131296919;
    public static final int mtrl_picker_header_title_and_selection = 2131296920;
    public static final int mtrl_picker_header_toggle = 2131296921;
    public static final int mtrl_picker_text_input_date = 2131296922;
    public static final int mtrl_picker_text_input_range_end = 2131296923;
    public static final int mtrl_picker_text_input_range_start = 2131296924;
    public static final int mtrl_picker_title_text = 2131296925;
    public static final int multiply = 2131296926;
    public static final int navigation_header_container = 2131296930;
    /**
     * navigation_header_container and the 16 network_map_ fields fill 2131296930 to 2131296946
     * without gaps. next_button follows at 2131296949.
     */
    public static final int network_map_center_btn = 2131296931;
    public static final int network_map_detail_goto = 2131296932;
    public static final int network_map_detail_goto_button = 2131296933;
    public static final int network_map_detail_goto_distance = 2131296934;
    public static final int network_map_detail_goto_progress = 2131296935;
    public static final int network_map_detail_near_subtitle = 2131296936;
    public static final int network_map_detail_subtitle = 2131296937;
    public static final int network_map_detail_title = 2131296938;
    public static final int network_map_detail_view = 2131296939;
    public static final int network_map_grid = 2131296940;
    public static final int network_map_info_message = 2131296941;
    public static final int network_map_info_message_layout = 2131296942;
    public static final int network_map_warning_message = 2131296943;
    public static final int network_map_warning_message_layout = 2131296944;
    public static final int network_map_zoom_message = 2131296945;
    public static final int network_map_zoom_message_layout = 2131296946;
    public static final int next_button = 2131296949;
    /**
     * The fields from here through the end of the notification_ group and the two after it cover
     * 2131296963 to 2131296971 with no gaps.
     */
    public static final int no_telephony_problem_contact_layout = 2131296963;
    public static final int no_telephony_progress_layout = 2131296964;
    public static final int none = 2131296965;
    public static final int normal = 2131296966;
    public static final int notification_background = 2131296967;
    public static final int notification_main_column = 2131296968;
    public static final int notification_main_column_container = 2131296969;
    public static final int off = 2131296970;
    public static final int on = 2131296971;
    /**
     * outline jumps 42 above the value two fields up, to 2131297013, and parallax jumps a further
     * 46, to 2131297059.
     */
    public static final int outline = 2131297013;
    public static final int parallax = 2131297059;
    public static final int parentPanel = 2131297061;
    public static final int parent_matrix = 2131297063;
    public static final int password_toggle = 2131297064;
    public static final int pin = 2131297072;
    public static final int popup_main_layout = 2131297073;
    public static final int previous_button = 2131297078;
    public static final int progress_circular = 2131297081;
    public static final int progress_horizontal = 2131297083;
    public static final int progress_message = 2131297085;
    public static final int progress_top_message = 2131297088;
    public static final int radio = 2131297097;
    public static final int right = 2131297106;
    public static final int right_icon = 2131297107;
    public static final int right_side = 2131297108;
    public static final int rounded = 2131297117;
    /**
     * row_index_key at 2131297118 is 21 below satellite, which begins the run 2131297139 to
     * 2131297141 before scale resumes at 2131297143.
     */
    public static final int row_index_key = 2131297118;
    public static final int satellite = 2131297139;
    public static final int save_non_transition_alpha = 2131297140;
    public static final int save_overlay_view = 2131297141;
    public static final int scale = 2131297143;
    public static final int screen = 2131297144;
    public static final int scrollIndicatorDown = 2131297146;
    public static final int scrollIndicatorUp = 2131297147;
    public static final int scrollView = 2131297148;
    public static final int scrollable = 2131297150;
    /**
     * scrollable and the ten search_ fields hold 2131297150 to 2131297160 in one run. scrollView
     * at 2131297148 is two below scrollable, which leaves 2131297149 unused.
     */
    public static final int search_badge = 2131297151;
    public static final int search_bar = 2131297152;
    public static final int search_button = 2131297153;
    public static final int search_close_btn = 2131297154;
    public static final int search_edit_frame = 2131297155;
    public static final int search_go_btn = 2131297156;
    public static final int search_mag_icon = 2131297157;
    public static final int search_plate = 2131297158;
    public static final int search_src_text = 2131297159;
    public static final int search_voice_btn = 2131297160;
    public static final int select_dialog_listview = 2131297163;
    public static final int selected = 2131297164;
    public static final int shortcut = 2131297167;
    public static final int slide = 2131297173;
    public static final int smallLabel = 2131297174;
    public static final int snackbar_action = 2131297191;
    public static final int snackbar_text = 2131297192;
    public static final int spacer = 2131297195;
    /**
     * spacer at 2131297195 leads into the six specific_ fields, 2131297196 to 2131297201.
     * split_action_bar then sits 29 higher at 2131297230.
     */
    public static final int specific_problem_not_solved_layout = 2131297196;
    public static final int specific_resolution1_textview = 2131297197;
    public static final int specific_resolution2_textview = 2131297198;
    public static final int specific_resolution3_textview = 2131297199;
    public static final int specific_resolution4_textview = 2131297200;
    public static final int specific_resolution_button = 2131297201;
    public static final int split_action_bar = 2131297230;
    public static final int src_atop = 2131297234;
    public static final int src_in = 2131297235;
    public static final int src_over = 2131297236;
    public static final int standard = 2131297238;
    public static final int start = 2131297239;
    public static final int stretch = 2131297247;
    public static final int submenuarrow = 2131297248;
    public static final int submit_area = 2131297249;
    public static final int tabMode = 2131297251;
    /**
     * The eight tag_ fields run from 2131297253 to 2131297260, starting two above tabMode at
     * 2131297251, with 2131297252 unused.
     */
    public static final int tag_accessibility_actions = 2131297253;
    public static final int tag_accessibility_clickable_spans = 2131297254;
    public static final int tag_accessibility_heading = 2131297255;
    public static final int tag_accessibility_pane_title = 2131297256;
    public static final int tag_screen_reader_focusable = 2131297257;
    public static final int tag_transition_group = 2131297258;
    public static final int tag_unhandled_key_event_manager = 2131297259;
    public static final int tag_unhandled_key_listeners = 2131297260;
    /**
     * terrain at 2131297287 is 27 above tag_unhandled_key_listeners and begins a five-value run
     * through the four test_ fields.
     */
    public static final int terrain = 2131297287;
    public static final int test_checkbox_android_button_tint = 2131297288;
    public static final int test_checkbox_app_button_tint = 2131297289;
    public static final int test_radiobutton_android_button_tint = 2131297290;
    public static final int test_radiobutton_app_button_tint = 2131297291;
    public static final int text = 2131297297;
    public static final int text2 = 2131297298;
    public static final int textSpacerNoButtons = 2131297300;
    public static final int textSpacerNoTitle = 2131297301;
    /**
     * text_input_end_icon through textinput_suffix_text take eight straight values, 2131297304 to
     * 2131297311. The underscore after text sorts before the i of textinput, so the text_input_
     * names come first.
     */
    public static final int text_input_end_icon = 2131297304;
    public static final int text_input_start_icon = 2131297305;
    public static final int textinput_counter = 2131297306;
    public static final int textinput_error = 2131297307;
    public static final int textinput_helper_text = 2131297308;
    public static final int textinput_placeholder = 2131297309;
    public static final int textinput_prefix_text = 2131297310;
    public static final int textinput_suffix_text = 2131297311;
    public static final int time = 2131297314;
    public static final int title = 2131297316;
    public static final int titleDividerNoCustom = 2131297317;
    public static final int title_template = 2131297319;
    public static final int toolbar_progress_bar = 2131297322;
    public static final int toolbar_title = 2131297323;
    public static final int top = 2131297324;
    public static final int topPanel = 2131297325;
    public static final int top_imageview = 2131297326;
    public static final int top_left_background_image_view = 2131297327;
    public static final int top_left_image_view = 2131297328;
    public static final int touch_outside = 2131297329;
    /**
     * touch_outside ends the top_ run at 2131297329, and the five transition_ fields follow at
     * 2131297332 to 2131297336.
     */
    public static final int transition_current_scene = 2131297332;
    public static final int transition_layout_save = 2131297333;
    public static final int transition_position = 2131297334;
    public static final int transition_scene_layoutid_cache = 2131297335;
    public static final int transition_transform = 2131297336;
    /**
     * unchecked at 2131297412 is 76 above transition_transform, and it and the next three fields
     * are consecutive through 2131297415.
     */
    public static final int unchecked = 2131297412;
    public static final int uniform = 2131297413;
    public static final int unlabeled = 2131297414;
    public static final int up = 2131297415;
    public static final int view_offset_helper = 2131297447;
    public static final int visible = 2131297449;
    /**
     * webview at 2131297575 jumps 126 above visible. window at 2131297577 is two above it because
     * wide takes 2131297576.
     */
    public static final int webview = 2131297575;
    public static final int wide = 2131297576;
    public static final int window = 2131297577;
    public static final int withinBounds = 2131297579;
    public static final int wrap_content = 2131297581;
    /**
     * zero_corner_chip holds the highest value, 2131297584. From 2131296257 to here the range
     * spans 1328 numbers while the class declares 367 fields, so most numbers in the range match
     * no field and a value cannot be turned back into a name by offset.
     */
    public static final int zero_corner_chip = 2131297584;
}
