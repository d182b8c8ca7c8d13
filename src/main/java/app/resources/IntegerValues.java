/*
 * Holds named int constants and nothing else. Values rise strictly in declaration order from
 * 2131361792 to 2131361836 and never repeat, but some numbers such as 2131361795 are skipped, so
 * neighbouring names need not differ by one.
 */
package app.resources;

/**
 * The final modifier forbids subclassing, but Java still supplies a public no-argument
 * constructor, so the class can be instantiated even though every member is static.
 */
public final class IntegerValues {
    /**
     * Each field is a compile-time constant, so javac copies the literal into every class that
     * reads it. A changed value reaches those classes only after they are recompiled.
     */
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    public static final int bottom_sheet_slide_duration = 2131361796;
    public static final int cancel_button_image_alpha = 2131361797;
    public static final int config_tooltipAnimTime = 2131361800;
    public static final int design_snackbar_text_max_lines = 2131361802;
    public static final int design_tab_indicator_anim_duration_ms = 2131361803;
    /**
     * The 16 dgm_sdk_ fields from here to dgm_sdk_telephony_unregister_timer take the unbroken run
     * 2131361804 to 2131361819.
     */
    public static final int dgm_sdk_connecting_related_problem_data_delay = 2131361804;
    public static final int dgm_sdk_connecting_related_problem_general_delay = 2131361805;
    public static final int dgm_sdk_internet_test_interval_min_time = 2131361806;
    public static final int dgm_sdk_internet_unregister_timer = 2131361807;
    public static final int dgm_sdk_messages_unregister_timer = 2131361808;
    public static final int dgm_sdk_mms_test_interval_min_time = 2131361809;
    public static final int dgm_sdk_overlay_display_delay = 2131361810;
    public static final int dgm_sdk_rom_test_interval_min_time = 2131361811;
    public static final int dgm_sdk_rom_unregister_timer = 2131361812;
    public static final int dgm_sdk_sms_reception_ok_delay_max = 2131361813;
    public static final int dgm_sdk_sms_reception_timeout = 2131361814;
    public static final int dgm_sdk_sms_send_timeout = 2131361815;
    public static final int dgm_sdk_sms_test_interval_min_time = 2131361816;
    public static final int dgm_sdk_sms_test_interval_min_time_after_real_send = 2131361817;
    public static final int dgm_sdk_telephony_test_interval_min_time = 2131361818;
    public static final int dgm_sdk_telephony_unregister_timer = 2131361819;
    public static final int google_play_services_version = 2131361820;
    public static final int hide_password_duration = 2131361821;
    public static final int mtrl_badge_max_character_count = 2131361822;
    public static final int mtrl_btn_anim_delay_ms = 2131361823;
    public static final int mtrl_btn_anim_duration_ms = 2131361824;
    public static final int mtrl_calendar_header_orientation = 2131361825;
    public static final int mtrl_calendar_selection_text_lines = 2131361826;
    public static final int mtrl_calendar_year_selector_span = 2131361827;
    public static final int mtrl_card_anim_delay_ms = 2131361828;
    public static final int mtrl_card_anim_duration_ms = 2131361829;
    public static final int mtrl_chip_anim_duration = 2131361830;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361831;
    public static final int nb_antenna_to_display = 2131361832;
    public static final int show_password_duration = 2131361833;
    /**
     * This last value skips 2131361834 and 2131361835, so the span of 45 numbers holds only 39
     * fields.
     */
    public static final int status_bar_notification_info_maxnum = 2131361836;
}
