/*
 * Maps each named view id to a fixed int. Names are sorted in character-code order and values rise
 * strictly, so each value occurs once here. All fields are compile-time constants except nine
 * usages_quality_list_item entries, which are blank finals assigned in the static block at the
 * end; those nine are read at run time and cannot serve as switch case labels.
 */
package app.resource.ids;

/**
 * Has only static int fields, with values from 2131296285 to 2131297581. That range does not meet
 * the drawable, color or misc ranges, so an id here never equals one from another class in this
 * package.
 */
public final class ViewIds {
	/**
	 * This entry takes 2131296285, and the 32 custom actions after it fill 2131296286 to
	 * 2131296317 without a gap.
	 */
	public static final int accessibility_action_clickable_span = 2131296285;
	/**
	 * The action numbers sort as text, so _10 to _19 come right after _1. Adding an index to this
	 * value therefore finds the wrong entry: 2131296286 + 2 = 2131296288 is _10, while _2 is
	 * 2131296298.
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
	 * The seven action_bar entries occupy 2131296320 to 2131296326 in name order, with the bare
	 * action_bar first.
	 */
	public static final int action_bar = 2131296320;
	public static final int action_bar_activity_content = 2131296321;
	public static final int action_bar_container = 2131296322;
	public static final int action_bar_root = 2131296323;
	public static final int action_bar_spinner = 2131296324;
	public static final int action_bar_subtitle = 2131296325;
	public static final int action_bar_title = 2131296326;
	public static final int action_container = 2131296331;
	public static final int action_context_bar = 2131296332;
	public static final int action_divider = 2131296333;
	public static final int action_image = 2131296334;
	public static final int action_menu_divider = 2131296339;
	public static final int action_menu_presenter = 2131296340;
	public static final int action_mode_bar = 2131296341;
	public static final int action_mode_bar_stub = 2131296342;
	public static final int action_mode_close_button = 2131296343;
	public static final int action_text = 2131296350;
	public static final int actions = 2131296351;
	public static final int activity_chooser_view_content = 2131296352;
	/**
	 * After activity_chooser_view_content at 2131296352, the next value used is 2131296363, so the
	 * ten numbers between map to no field here.
	 */
	public static final int add = 2131296363;
	public static final int alertTitle = 2131296368;
	public static final int async = 2131296453;
	public static final int blocking = 2131296470;
	public static final int buttonPanel = 2131296487;
	public static final int checkbox = 2131296504;
	public static final int checked = 2131296505;
	public static final int chronometer = 2131296513;
	public static final int content = 2131296562;
	public static final int contentPanel = 2131296564;
	public static final int custom = 2131296569;
	public static final int customPanel = 2131296570;
	public static final int decor_content_parent = 2131296577;
	public static final int default_activity_button = 2131296578;
	public static final int dialog_button = 2131296589;
	public static final int edit_query = 2131296607;
	public static final int expand_activities_button = 2131296629;
	public static final int expanded_menu = 2131296630;
	public static final int forever = 2131296650;
	public static final int group_divider = 2131296727;
	public static final int home = 2131296735;
	public static final int icon = 2131296800;
	public static final int icon_group = 2131296801;
	public static final int image = 2131296806;
	public static final int info = 2131296817;
	public static final int italic = 2131296824;
	/**
	 * line1 and line3 hold adjacent values, 2131296841 and 2131296842, so the digit in a name says
	 * nothing about the distance between values.
	 */
	public static final int line1 = 2131296841;
	public static final int line3 = 2131296842;
	/**
	 * Uppercase letters sort before the underscore, so listMode (2131296844) comes before
	 * list_item (2131296845); the same rule puts titleDividerNoCustom before title_template.
	 */
	public static final int listMode = 2131296844;
	public static final int list_item = 2131296845;
	public static final int message = 2131296863;
	public static final int multiply = 2131296926;
	public static final int none = 2131296965;
	public static final int normal = 2131296966;
	public static final int notification_background = 2131296967;
	public static final int notification_main_column = 2131296968;
	public static final int notification_main_column_container = 2131296969;
	/**
	 * off and on take 2131296970 and 2131296971, directly after the notification entries that end
	 * at 2131296969.
	 */
	public static final int off = 2131296970;
	public static final int on = 2131296971;
	public static final int parentPanel = 2131297061;
	public static final int progress_circular = 2131297081;
	public static final int progress_horizontal = 2131297083;
	public static final int radio = 2131297097;
	public static final int right_icon = 2131297107;
	public static final int right_side = 2131297108;
	public static final int screen = 2131297144;
	public static final int scrollIndicatorDown = 2131297146;
	public static final int scrollIndicatorUp = 2131297147;
	public static final int scrollView = 2131297148;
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
	public static final int shortcut = 2131297167;
	public static final int spacer = 2131297195;
	public static final int split_action_bar = 2131297230;
	/**
	 * The three src_ entries are consecutive, from 2131297234 to 2131297236, in the order atop,
	 * in, over.
	 */
	public static final int src_atop = 2131297234;
	public static final int src_in = 2131297235;
	public static final int src_over = 2131297236;
	public static final int submenuarrow = 2131297248;
	public static final int submit_area = 2131297249;
	public static final int tabMode = 2131297251;
	public static final int tag_accessibility_actions = 2131297253;
	public static final int tag_accessibility_clickable_spans = 2131297254;
	public static final int tag_accessibility_heading = 2131297255;
	public static final int tag_accessibility_pane_title = 2131297256;
	public static final int tag_screen_reader_focusable = 2131297257;
	public static final int tag_transition_group = 2131297258;
	public static final int tag_unhandled_key_event_manager = 2131297259;
	public static final int tag_unhandled_key_listeners = 2131297260;
	/**
	 * text is 2131297297 and text2 is 2131297298. A digit sorts before an uppercase letter, so
	 * text2 comes ahead of textSpacerNoButtons at 2131297300.
	 */
	public static final int text = 2131297297;
	public static final int text2 = 2131297298;
	public static final int textSpacerNoButtons = 2131297300;
	public static final int textSpacerNoTitle = 2131297301;
	public static final int time = 2131297314;
	public static final int title = 2131297316;
	public static final int titleDividerNoCustom = 2131297317;
	public static final int title_template = 2131297319;
	public static final int topPanel = 2131297325;
	public static final int unchecked = 2131297412;
	public static final int uniform = 2131297413;
	public static final int up = 2131297415;
	/**
	 * These nine fields have no initializer. The static block sets them to the run 2131297429
	 * through 2131297437 in declaration order, so arrow gets the lowest value and tv_text the
	 * highest.
	 */
	public static final int usages_quality_list_item_iv_arrow;
	public static final int usages_quality_list_item_iv_icon;
	public static final int usages_quality_list_item_iv_quality_level;
	public static final int usages_quality_list_item_pb_quality_loading;
	public static final int usages_quality_list_item_rl_description_details_view;
	public static final int usages_quality_list_item_rl_title_view;
	public static final int usages_quality_list_item_tv_content_description_text;
	public static final int usages_quality_list_item_tv_content_description_title;
	public static final int usages_quality_list_item_tv_text;
	/**
	 * Unlike the nine entries above it, this field is a compile-time constant, and its value
	 * 2131297438 continues that run directly after tv_text at 2131297437.
	 */
	public static final int usages_quality_ll_main_layout = 2131297438;
	/**
	 * The highest value in this class.
	 */
	public static final int wrap_content = 2131297581;

	static {
		// Runs once when the class is initialized. Each blank final above must be assigned exactly
		// once here, or the class does not compile.
		usages_quality_list_item_iv_arrow = 2131297429;
		usages_quality_list_item_iv_icon = 2131297430;
		usages_quality_list_item_iv_quality_level = 2131297431;
		usages_quality_list_item_pb_quality_loading = 2131297432;
		usages_quality_list_item_rl_description_details_view = 2131297433;
		usages_quality_list_item_rl_title_view = 2131297434;
		usages_quality_list_item_tv_content_description_text = 2131297435;
		usages_quality_list_item_tv_content_description_title = 2131297436;
		usages_quality_list_item_tv_text = 2131297437;
	}
}
