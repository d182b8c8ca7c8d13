/*
 * Maps view id names to fixed int values, with no behavior beyond the constants. As compile-time
 * constants they are inlined into any Java code that reads them, so editing a value means
 * recompiling those users; they can also serve as switch case labels. Entries are ordered by
 * ascending value. The whole range, 2131296319 to 2131297581, lies above every value in
 * DrawableIds, so an id from one class never equals one from the other.
 */
package app.solvevan.resource;

public final class IdIds {
    /**
     * This is the smallest value here, and the seven action_bar entries after it count up one by
     * one from 2131296320 to 2131296326.
     */
    public static final int action0 = 2131296319;
    public static final int action_bar = 2131296320;
    public static final int action_bar_activity_content = 2131296321;
    public static final int action_bar_container = 2131296322;
    public static final int action_bar_root = 2131296323;
    public static final int action_bar_spinner = 2131296324;
    public static final int action_bar_subtitle = 2131296325;
    public static final int action_bar_title = 2131296326;
    /**
     * Four values, 2131296327 to 2131296330, are skipped before action_container.
     */
    public static final int action_container = 2131296331;
    public static final int action_context_bar = 2131296332;
    public static final int action_divider = 2131296333;
    public static final int action_image = 2131296334;
    /**
     * action_image at 334 is followed by action_menu_divider at 339, another gap of four.
     */
    public static final int action_menu_divider = 2131296339;
    public static final int action_menu_presenter = 2131296340;
    public static final int action_mode_bar = 2131296341;
    public static final int action_mode_bar_stub = 2131296342;
    public static final int action_mode_close_button = 2131296343;
    /**
     * action_text jumps to 350 after action_mode_close_button's 343, so the action_mode entries do
     * not run straight into it.
     */
    public static final int action_text = 2131296350;
    public static final int actions = 2131296351;
    public static final int activity_chooser_view_content = 2131296352;
    public static final int add = 2131296363;
    public static final int alertTitle = 2131296368;
    /**
     * Eleven ap_ixroto entries take the contiguous values 2131296375 to 2131296385.
     */
    public static final int ap_ixroto_app_button_obtain = 2131296375;
    public static final int ap_ixroto_app_button_share = 2131296376;
    public static final int ap_ixroto_app_desc = 2131296377;
    public static final int ap_ixroto_app_title = 2131296378;
    public static final int ap_ixroto_cell_card_view = 2131296379;
    public static final int ap_ixroto_cell_image = 2131296380;
    public static final int ap_ixroto_cell_relative_layout = 2131296381;
    public static final int ap_ixroto_loader = 2131296382;
    public static final int ap_ixroto_section_linearlayout = 2131296383;
    public static final int ap_ixroto_section_title = 2131296384;
    public static final int ap_ixroto_spinner = 2131296385;
    /**
     * The ixroto entries use 388 and 389, then 391, leaving 390 out.
     */
    public static final int ixroto_empty_applist_center = 2131296388;
    public static final int ixroto_empty_applist_text = 2131296389;
    public static final int ixroto_reyclerview = 2131296391;
    /**
     * async, at 453, follows the ixroto names because ordering is by value, not by name.
     */
    public static final int async = 2131296453;
    public static final int auto = 2131296457;
    public static final int blocking = 2131296470;
    public static final int bottom = 2131296473;
    public static final int buttonPanel = 2131296487;
    public static final int cancel_action = 2131296495;
    public static final int center = 2131296499;
    public static final int checkbox = 2131296504;
    public static final int chronometer = 2131296513;
    public static final int container = 2131296561;
    public static final int contentPanel = 2131296564;
    public static final int coordinator = 2131296567;
    public static final int custom = 2131296569;
    public static final int customPanel = 2131296570;
    public static final int decor_content_parent = 2131296577;
    public static final int default_activity_button = 2131296578;
    public static final int design_bottom_sheet = 2131296582;
    public static final int design_menu_item_action_area = 2131296583;
    public static final int design_menu_item_action_area_stub = 2131296584;
    public static final int design_menu_item_text = 2131296585;
    public static final int design_navigation_view = 2131296586;
    public static final int edit_query = 2131296607;
    public static final int empty_list_logo = 2131296608;
    public static final int end = 2131296609;
    public static final int end_padder = 2131296610;
    public static final int expand_activities_button = 2131296629;
    public static final int expanded_menu = 2131296630;
    public static final int fill = 2131296638;
    public static final int fixed = 2131296647;
    public static final int forever = 2131296650;
    public static final int ghost_view = 2131296721;
    public static final int home = 2131296735;
    public static final int icon = 2131296800;
    public static final int icon_group = 2131296801;
    public static final int image = 2131296806;
    public static final int info = 2131296817;
    public static final int italic = 2131296824;
    public static final int item_touch_helper_previous_elevation = 2131296826;
    public static final int largeLabel = 2131296832;
    public static final int left = 2131296836;
    /**
     * line1 and line3 hold the consecutive values 841 and 842 with no line2 entry between them, so
     * names do not predict values.
     */
    public static final int line1 = 2131296841;
    public static final int line3 = 2131296842;
    public static final int listMode = 2131296844;
    public static final int list_item = 2131296845;
    public static final int masked = 2131296857;
    public static final int media_actions = 2131296858;
    public static final int message = 2131296863;
    public static final int mini = 2131296884;
    public static final int multiply = 2131296926;
    public static final int navigation_header_container = 2131296930;
    public static final int none = 2131296965;
    public static final int normal = 2131296966;
    public static final int notification_background = 2131296967;
    public static final int notification_main_column = 2131296968;
    public static final int notification_main_column_container = 2131296969;
    public static final int parallax = 2131297059;
    public static final int parentPanel = 2131297061;
    public static final int parent_matrix = 2131297063;
    public static final int pin = 2131297072;
    public static final int progress_circular = 2131297081;
    public static final int progress_horizontal = 2131297083;
    public static final int radio = 2131297097;
    public static final int right = 2131297106;
    public static final int right_icon = 2131297107;
    public static final int right_side = 2131297108;
    public static final int save_non_transition_alpha = 2131297140;
    public static final int screen = 2131297144;
    public static final int scrollIndicatorDown = 2131297146;
    public static final int scrollIndicatorUp = 2131297147;
    public static final int scrollView = 2131297148;
    public static final int scrollable = 2131297150;
    /**
     * Ten search entries run without gaps from 2131297151 to 2131297160.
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
    public static final int shortcut = 2131297167;
    public static final int smallLabel = 2131297174;
    public static final int snackbar_action = 2131297191;
    public static final int snackbar_text = 2131297192;
    public static final int spacer = 2131297195;
    public static final int split_action_bar = 2131297230;
    /**
     * The three src_ entries hold 234, 235 and 236 in listing order.
     */
    public static final int src_atop = 2131297234;
    public static final int src_in = 2131297235;
    public static final int src_over = 2131297236;
    public static final int start = 2131297239;
    public static final int status_bar_latest_event_content = 2131297244;
    public static final int submenuarrow = 2131297248;
    public static final int submit_area = 2131297249;
    public static final int tabMode = 2131297251;
    /**
     * text is 2131297297 and text2 the next value, 298, while textSpacerNoButtons skips to 300.
     */
    public static final int text = 2131297297;
    public static final int text2 = 2131297298;
    public static final int textSpacerNoButtons = 2131297300;
    public static final int textSpacerNoTitle = 2131297301;
    public static final int textinput_counter = 2131297306;
    public static final int textinput_error = 2131297307;
    public static final int time = 2131297314;
    public static final int title = 2131297316;
    public static final int titleDividerNoCustom = 2131297317;
    public static final int title_template = 2131297319;
    public static final int top = 2131297324;
    public static final int topPanel = 2131297325;
    public static final int touch_outside = 2131297329;
    /**
     * Five transition entries occupy 2131297332 to 2131297336 consecutively.
     */
    public static final int transition_current_scene = 2131297332;
    public static final int transition_layout_save = 2131297333;
    public static final int transition_position = 2131297334;
    public static final int transition_scene_layoutid_cache = 2131297335;
    public static final int transition_transform = 2131297336;
    /**
     * uniform, at 413, jumps 77 past transition_transform's 336.
     */
    public static final int uniform = 2131297413;
    public static final int up = 2131297415;
    public static final int view_offset_helper = 2131297447;
    public static final int visible = 2131297449;
    /**
     * This is the highest value in the class, 2131297581, coming after a gap of 132 from visible.
     */
    public static final int wrap_content = 2131297581;
}
