/*
 * Holds named int values as static fields for other code to read. All but one are constant
 * variables fixed at declaration, whose values are copied into the classes that read them;
 * nb_antenna_to_display is instead set in the static initializer.
 */
package app.cache2;

public final class IntegerRes {
	public static final int cancel_button_image_alpha=2131361797;
	public static final int abc_config_activityDefaultDur=2131361792;
	public static final int abc_config_activityShortDur=2131361793;
	public static final int app_bar_elevation_anim_duration=2131361794;
	public static final int google_play_services_version=2131361820;
	public static final int design_snackbar_text_max_lines=2131361802;
	public static final int design_tab_indicator_anim_duration_ms=2131361803;
    public static final int hide_password_duration=2131361821;
    public static final int mtrl_badge_max_character_count=2131361822;
    public static final int mtrl_btn_anim_delay_ms=2131361823;
    public static final int mtrl_btn_anim_duration_ms=2131361824;
    public static final int mtrl_calendar_header_orientation=2131361825;
    public static final int mtrl_calendar_selection_text_lines=2131361826;
    public static final int mtrl_calendar_year_selector_span=2131361827;
    public static final int mtrl_card_anim_delay_ms=2131361828;
    public static final int mtrl_card_anim_duration_ms=2131361829;
    public static final int mtrl_chip_anim_duration=2131361830;
    public static final int mtrl_tab_indicator_anim_duration_ms=2131361831;
    /**
     * This field is declared blank, so Java requires exactly one assignment to it in the static
     * initializer below. Because it is not a constant expression, it cannot be a switch case
     * label, and a read from another class first runs this class's initialization.
     */
    public static final int nb_antenna_to_display;
    public static final int show_password_duration=2131361833;
    public static final int status_bar_notification_info_maxnum=2131361836;
	
	public static final int bottom_sheet_slide_duration=2131361796;
    public static final int config_tooltipAnimTime=2131361800;

	// Assigned at class initialization so the value is not inlined as a compile-time constant
	static {
		nb_antenna_to_display = 2131361832;
	}
}
