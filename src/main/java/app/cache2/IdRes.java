/*
 * Holds a flat table of named int identifiers as static fields, with no methods and no instances.
 * Most fields are constant variables whose values are fixed where they are declared. A smaller
 * group at the top is declared blank and gets its values in the static initializer at the end.
 * Callers only read the fields, and the two groups differ in how those reads compile and when they
 * cause the class to initialize.
 */
package app.cache2;

/**
 * The class is final and declares no constructor, so Java gives it an implicit public no-argument
 * constructor; an instance would carry no state, since every field is static.
 */
public final class IdRes {
	/**
	 * This field and the others declared here without a value are blank finals. Java requires each
	 * one to be assigned exactly once in the static initializer, so adding a field to this group
	 * without a matching assignment, or assigning one twice, fails to compile. They are not
	 * constant expressions, so they cannot serve as switch case labels, and reading one from
	 * another class first runs this class's static initialization.
	 */
	public static final int action_change_map_type_hybrid;
	public static final int action_change_map_type_normal;
	public static final int action_change_map_type_satellite;
	public static final int action_change_map_type_terrain;
	public static final int activity_content;
	public static final int activity_progress;
	public static final int activity_toolbar;
	public static final int common_alert_dialog_fragment_bt_layout;
	public static final int common_alert_dialog_fragment_bt_negavtive;
	public static final int common_alert_dialog_fragment_bt_positive;
	public static final int common_alert_dialog_fragment_image;
	public static final int common_alert_dialog_fragment_message;
	public static final int common_alert_dialog_fragment_progress;
	public static final int common_alert_dialog_fragment_title;
	public static final int compass_about_show_button;
	public static final int compass_about_text_1;
	public static final int compass_about_text_2;
	public static final int compass_about_text_3;
	public static final int compass_about_text_4;
	/**
	 * map gets its value in the static initializer, like the rest of this group. The similarly
	 * themed hybrid, normal, satellite and terrain further down are constant variables instead, so
	 * only those four may appear as switch case labels.
	 */
	public static final int map;
	public static final int network_map_center_btn;
	public static final int network_map_detail_goto;
	public static final int network_map_detail_goto_button;
	public static final int network_map_detail_goto_distance;
	public static final int network_map_detail_goto_progress;
	public static final int network_map_detail_subtitle;
	public static final int network_map_detail_title;
	public static final int network_map_detail_view;
	public static final int network_map_grid;
	public static final int network_map_info_message_layout;
	public static final int network_map_warning_message_layout;
	public static final int network_map_zoom_message_layout;

	/**
	 * From here on, every field has an initializer that is a constant expression, which makes it a
	 * constant variable. The compiler copies its value into each class that reads it, so a changed
	 * value takes effect in those classes only after they are recompiled. A read of such a field
	 * does not trigger initialization of this class.
	 */
	public static final int TOP_START = 2131296269;
	public static final int TOP_END = 2131296268;
	/**
	 * The START values sit just above their END partners rather than below them: TOP_START is …269
	 * and TOP_END …268, BOTTOM_START is …258 and BOTTOM_END …257. BOTTOM_END holds the smallest
	 * value of any field in the class.
	 */
	public static final int BOTTOM_START = 2131296258;
	public static final int BOTTOM_END = 2131296257;
	/**
	 * The numbered suffixes are assigned in string order, not numeric order: _0 is …286, _1 is
	 * …287, _10 is …288, _2 only comes at …298, and _9 is last at …317. Computing the field for
	 * index n by adding n to the value of _0 therefore gives the wrong id for every n from 2 to
	 * 31. For example, n = 2 yields …288, which belongs to _10.
	 */
	public static final int accessibility_custom_action_0 = 2131296286;
	public static final int accessibility_custom_action_1 = 2131296287;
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
	public static final int accessibility_custom_action_30 = 2131296310;
	public static final int accessibility_custom_action_31 = 2131296311;
	public static final int accessibility_custom_action_4 = 2131296312;
	public static final int accessibility_custom_action_5 = 2131296313;
	public static final int accessibility_custom_action_6 = 2131296314;
	public static final int accessibility_custom_action_7 = 2131296315;
	public static final int accessibility_custom_action_8 = 2131296316;
	public static final int accessibility_custom_action_9 = 2131296317;
	/**
	 * accessibility_action_clickable_span (…285) is one below accessibility_custom_action_0
	 * (…286), although it is declared after the whole numbered run.
	 */
	public static final int accessibility_action_clickable_span = 2131296285;
	public static final int action_container = 2131296331;
	public static final int action_context_bar = 2131296332;
	public static final int action_bar = 2131296320;
	public static final int action_bar_container = 2131296322;
	public static final int action_bar_root = 2131296323;
	public static final int action_bar_spinner = 2131296324;
	public static final int action_bar_subtitle = 2131296325;
	public static final int action_bar_title = 2131296326;
	public static final int action_menu_divider = 2131296339;
	public static final int action_menu_presenter = 2131296340;
	public static final int action_mode_bar = 2131296341;
	public static final int action_mode_bar_stub = 2131296342;
	public static final int action_mode_close_button = 2131296343;
	public static final int activity_chooser_view_content = 2131296352;
	/**
	 * Declaration order does not follow value order here or in much of the class. This field
	 * (…321) comes after activity_chooser_view_content (…352), so nothing may assume the fields
	 * are sorted by value.
	 */
	public static final int action_bar_activity_content = 2131296321;
	public static final int action_image = 2131296334;
	public static final int action_text = 2131296350;
	public static final int actions = 2131296351;
	public static final int add = 2131296363;
	public static final int adjust_height = 2131296366;
	public static final int adjust_width = 2131296367;
	public static final int alertTitle = 2131296368;
	public static final int amu_text = 2131296372;
	public static final int async = 2131296453;
	public static final int auto = 2131296457;
	public static final int blocking = 2131296470;
	public static final int bottom = 2131296473;
	public static final int buttonPanel = 2131296487;
	public static final int button = 2131296486;
	public static final int center = 2131296499;
	public static final int checkbox = 2131296504;
	public static final int checked = 2131296505;
	public static final int chip = 2131296507;
	public static final int chip1 = 2131296508;
	public static final int chip2 = 2131296509;
	public static final int chip3 = 2131296510;
	public static final int chronometer = 2131296513;
	public static final int clear_text = 2131296514;
	public static final int compass_about_bloc_image = 2131296538;
    /**
     * The compass_about fields are split across the two groups: compass_about_bloc_image (…538)
     * and this one (…539) are constants, while compass_about_show_button and compass_about_text_1
     * to _4 are blank finals. Across both groups their values run from …538 to …544 without a gap.
     */
    public static final int compass_about_scrollView = 2131296539;	
	public static final int container = 2131296561;
	public static final int content = 2131296562;
	public static final int contentPanel = 2131296564;
	public static final int coordinator = 2131296567;
	public static final int custom = 2131296569;
	public static final int customPanel = 2131296570;
    public static final int chip_group=2131296511;
	public static final int date_picker_actions = 2131296574;
    public static final int filled=2131296641;
	/**
	 * zero_corner_chip (…584) is declared in the middle of the class but holds the largest value
	 * of any field here. Any range check that took the last-declared field, wrap_content (…581),
	 * as the upper bound would therefore leave it out.
	 */
	public static final int zero_corner_chip=2131297584;
    public static final int confirm_button=2131296549;
    public static final int title_template=2131297319;
    public static final int cancel_button=2131296496;
	public static final int action_divider = 2131296333;
	public static final int cut = 2131296571;
	public static final int dark = 2131296572;
	public static final int decor_content_parent = 2131296577;
	public static final int default_activity_button = 2131296578;
	public static final int design_bottom_sheet = 2131296582;
	public static final int design_menu_item_action_area = 2131296583;
	public static final int design_menu_item_action_area_stub = 2131296584;
	public static final int design_menu_item_text = 2131296585;
	public static final int design_navigation_view = 2131296586;
	public static final int dialog_button = 2131296589;
	public static final int dropdown_menu = 2131296603;
	public static final int edit_query = 2131296607;
	public static final int end = 2131296609;
	public static final int expand_activities_button = 2131296629;
	public static final int expanded_menu = 2131296630;
	public static final int fade = 2131296631;
	public static final int fill = 2131296638;
	public static final int fixed = 2131296647;
	public static final int floating = 2131296649;
	public static final int forever = 2131296650;
	public static final int fragment_version_main = 2131296689;
	public static final int ghost_view = 2131296721;
	public static final int ghost_view_holder = 2131296722;
	public static final int gone = 2131296723;
	public static final int group_divider = 2131296727;
	public static final int home = 2131296735;
	/**
	 * hybrid (…799) and action_change_map_type_hybrid (…327) are separate fields with different
	 * values, so one cannot stand in for the other in an int comparison. The same holds for
	 * normal, satellite and terrain against their action_change_map_type_ counterparts.
	 */
	public static final int hybrid = 2131296799;
	public static final int image = 2131296806;
	public static final int info = 2131296817;
	public static final int item_touch_helper_previous_elevation = 2131296826;
	public static final int italic = 2131296824;
	public static final int icon = 2131296800;
	public static final int icon_group = 2131296801;
	public static final int icon_only = 2131296802;
	public static final int labeled = 2131296831;
	public static final int largeLabel = 2131296832;
	public static final int left = 2131296836;
	public static final int light = 2131296838;
	public static final int line1 = 2131296841;
	public static final int line3 = 2131296842;
	public static final int list_item = 2131296845;
	public static final int listMode = 2131296844;
	public static final int masked = 2131296857;
	public static final int message = 2131296863;
	public static final int mini = 2131296884;
    public static final int password_toggle=2131297064;
	public static final int scale=2131297143;
	public static final int month_grid = 2131296896;
	public static final int month_navigation_bar = 2131296897;
	public static final int month_navigation_fragment_toggle = 2131296898;
	public static final int month_navigation_next = 2131296899;
	public static final int month_navigation_previous = 2131296900;
	public static final int month_title = 2131296901;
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
	 * network_map_detail_near_subtitle is a constant, although the other network_map_detail fields
	 * are blank finals. Its value (…936) lies between network_map_detail_goto_progress (…935) and
	 * network_map_detail_subtitle (…937), so the two groups interleave in value.
	 */
	public static final int network_map_detail_near_subtitle = 2131296936;
	/**
	 * Each of the three message fields here is a constant whose value is one below its _layout
	 * counterpart in the blank group. For example, network_map_info_message is …941 and
	 * network_map_info_message_layout is …942; the warning pair is …943 and …944, and the zoom
	 * pair …945 and …946.
	 */
	public static final int network_map_info_message = 2131296941;
	public static final int network_map_warning_message = 2131296943;
	public static final int network_map_zoom_message = 2131296945;
	public static final int none = 2131296965;
	public static final int normal = 2131296966;
	public static final int notification_background = 2131296967;
	public static final int notification_main_column = 2131296968;
	public static final int notification_main_column_container = 2131296969;
	public static final int off = 2131296970;
	public static final int on = 2131296971;
	public static final int outline = 2131297013;
	public static final int parallax = 2131297059;
    /**
     * The search_ fields are declared out of value order. search_badge (…151) through
     * search_voice_btn (…160) fill one unbroken run between them, while submit_area (…249),
     * declared in the same block, lies well outside it.
     */
    public static final int search_mag_icon=2131297157;
    public static final int search_go_btn=2131297156;
    public static final int search_close_btn=2131297154;
    public static final int search_plate=2131297158;
    public static final int submit_area=2131297249;
    public static final int search_edit_frame=2131297155;
    public static final int search_voice_btn=2131297160;
    public static final int search_bar=2131297152;
    public static final int search_button=2131297153;
	public static final int search_badge=2131297151;
	public static final int search_src_text=2131297159;
	public static final int parentPanel = 2131297061;
	public static final int parent_matrix = 2131297063;
	public static final int pin = 2131297072;
	public static final int progress_circular = 2131297081;
	public static final int progress_horizontal = 2131297083;
	public static final int radio = 2131297097;
	public static final int right = 2131297106;
	public static final int right_icon = 2131297107;
	public static final int right_side = 2131297108;
	public static final int rounded = 2131297117;
	public static final int row_index_key = 2131297118;
	public static final int satellite = 2131297139;
	public static final int save_overlay_view = 2131297141;
	public static final int save_non_transition_alpha = 2131297140;
	public static final int screen = 2131297144;
    public static final int scrollIndicatorDown=2131297146;
    public static final int scrollIndicatorUp=2131297147;
    public static final int scrollable=2131297150;
    public static final int scrollView=2131297148;
    public static final int select_dialog_listview=2131297163;
    public static final int selected=2131297164;
    public static final int shortcut=2131297167;
    public static final int slide = 2131297173;
    public static final int smallLabel=2131297174;
    public static final int snackbar_action=2131297191;
    public static final int snackbar_text=2131297192;
    public static final int spacer=2131297195;
    public static final int split_action_bar=2131297230;
    public static final int src_atop=2131297234;
    public static final int src_in=2131297235;
    public static final int src_over=2131297236;
    public static final int standard=2131297238;
    public static final int start=2131297239;
    public static final int stretch=2131297247;
    public static final int submenuarrow=2131297248;
    public static final int tabMode=2131297251;
    /**
     * The tag_ fields fill …253 to …260 with no gap, but the three declared first hold the top
     * three values, …258 to …260.
     */
    public static final int tag_transition_group = 2131297258;
    public static final int tag_unhandled_key_event_manager = 2131297259;
    public static final int tag_unhandled_key_listeners = 2131297260;
    public static final int tag_accessibility_actions = 2131297253;
    public static final int tag_accessibility_clickable_spans = 2131297254;
    public static final int tag_accessibility_heading = 2131297255;
    public static final int tag_accessibility_pane_title = 2131297256;
    public static final int tag_screen_reader_focusable = 2131297257;
    public static final int terrain = 2131297287;
    /**
     * The four test_ fields hold consecutive values, …288 to …291, in the order they are declared.
     */
    public static final int test_checkbox_android_button_tint = 2131297288;
    public static final int test_checkbox_app_button_tint = 2131297289;
    public static final int test_radiobutton_android_button_tint = 2131297290;
    public static final int test_radiobutton_app_button_tint = 2131297291;
    public static final int text=2131297297;
    public static final int text2=2131297298;
    public static final int textSpacerNoButtons=2131297300;
    public static final int textSpacerNoTitle=2131297301;
    public static final int text_input_end_icon=2131297304;
    public static final int text_input_start_icon=2131297305;
    public static final int textinput_counter=2131297306;
    public static final int textinput_error=2131297307;
    public static final int textinput_helper_text=2131297308;
    public static final int textinput_placeholder=2131297309;
    public static final int textinput_prefix_text=2131297310;
    public static final int textinput_suffix_text=2131297311;
    public static final int time = 2131297314;
	public static final int title = 2131297316;
	public static final int titleDividerNoCustom=2131297317;
	public static final int top = 2131297324;
	public static final int topPanel = 2131297325;
	public static final int touch_outside = 2131297329;
	public static final int transition_current_scene = 2131297332;
	public static final int transition_layout_save = 2131297333;
	public static final int transition_position = 2131297334;
	public static final int transition_scene_layoutid_cache = 2131297335;
	public static final int transition_transform = 2131297336;
	public static final int unchecked = 2131297412;
	public static final int uniform = 2131297413;
	public static final int unlabeled = 2131297414;
	public static final int up = 2131297415;
	public static final int view_offset_helper = 2131297447;
	public static final int visible = 2131297449;
	public static final int webview = 2131297575;
	public static final int wide = 2131297576;
	public static final int window = 2131297577;
	public static final int withinBounds = 2131297579;
	public static final int wrap_content = 2131297581;

	// Assigned at class initialization so the values are not inlined as compile-time constants
	static {
		// Each assignment here pairs with one blank declaration above. Java allows only one
		// assignment per field, and it rejects a read by simple name inside this block before that
		// field is assigned, so a new statement that uses another blank field must come after that
		// field's assignment.
		action_change_map_type_hybrid = 2131296327;
		action_change_map_type_normal = 2131296328;
		action_change_map_type_satellite = 2131296329;
		action_change_map_type_terrain = 2131296330;
		activity_content = 2131296357;
		activity_progress = 2131296359;
		activity_toolbar = 2131296361;
		// The seven common_alert_dialog_fragment values run without a gap from …521 to …527, in
		// declaration order.
		common_alert_dialog_fragment_bt_layout = 2131296521;
		common_alert_dialog_fragment_bt_negavtive = 2131296522;
		common_alert_dialog_fragment_bt_positive = 2131296523;
		common_alert_dialog_fragment_image = 2131296524;
		common_alert_dialog_fragment_message = 2131296525;
		common_alert_dialog_fragment_progress = 2131296526;
		common_alert_dialog_fragment_title = 2131296527;
		compass_about_show_button = 2131296540;
		compass_about_text_1 = 2131296541;
		compass_about_text_2 = 2131296542;
		compass_about_text_3 = 2131296543;
		compass_about_text_4 = 2131296544;
		// map (…852) is the only value in this block outside the runs the other assignments form:
		// …327 to …361, …521 to …544, and …931 to …946.
		map = 2131296852;
		network_map_center_btn = 2131296931;
		network_map_detail_goto = 2131296932;
		network_map_detail_goto_button = 2131296933;
		network_map_detail_goto_distance = 2131296934;
		network_map_detail_goto_progress = 2131296935;
		network_map_detail_subtitle = 2131296937;
		network_map_detail_title = 2131296938;
		network_map_detail_view = 2131296939;
		network_map_grid = 2131296940;
		network_map_info_message_layout = 2131296942;
		network_map_warning_message_layout = 2131296944;
		// After this block completes, every blank field holds its final value. Any further
		// assignment to one of them, in this class or elsewhere, is a compile error.
		network_map_zoom_message_layout = 2131296946;
	}
}
