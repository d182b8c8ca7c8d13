/*
 * Maps each named color resource to a fixed int. Names run in sorted order and values rise
 * strictly down the list, so no two fields here share a value. Every field but
 * functional_light_grey gets its value where it is declared; that one is set in the static block
 * at the end, which runs when the class is first initialized.
 */
package app.resource.ids;

/**
 * Has only static int fields, with values from 2131099648 up to 2131100222 for white. That range
 * does not meet the drawable, view or misc ranges in this package, so a value alone shows which
 * class it belongs to.
 */
public final class ColorIds {
	/**
	 * Each _dark/_light pair in this class takes two adjacent values with the dark one first, as
	 * here with 2131099648 and 2131099649 for the light twin.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
	public static final int abc_background_cache_hint_selector_material_light = 2131099649;
	public static final int abc_btn_colored_borderless_text_material = 2131099650;
	public static final int abc_btn_colored_text_material = 2131099651;
	public static final int abc_color_highlight_material = 2131099652;
	/**
	 * Values skip 2131099653 and 2131099654 after abc_color_highlight_material at 2131099652. No
	 * field carries those numbers, so code mapping a value back to a name must expect misses.
	 */
	public static final int abc_hint_foreground_material_dark = 2131099655;
	public static final int abc_hint_foreground_material_light = 2131099656;
	public static final int abc_primary_text_disable_only_material_dark = 2131099657;
	public static final int abc_primary_text_disable_only_material_light = 2131099658;
	public static final int abc_primary_text_material_dark = 2131099659;
	public static final int abc_primary_text_material_light = 2131099660;
	public static final int abc_search_url_text = 2131099661;
	public static final int abc_search_url_text_normal = 2131099662;
	public static final int abc_search_url_text_pressed = 2131099663;
	public static final int abc_search_url_text_selected = 2131099664;
	public static final int abc_secondary_text_material_dark = 2131099665;
	public static final int abc_secondary_text_material_light = 2131099666;
	/**
	 * The six abc_tint entries fill 2131099667 through 2131099672 without a gap. The next value,
	 * 2131099682 for accent_material_dark, leaves nine numbers unassigned.
	 */
	public static final int abc_tint_btn_checkable = 2131099667;
	public static final int abc_tint_default = 2131099668;
	public static final int abc_tint_edittext = 2131099669;
	public static final int abc_tint_seek_thumb = 2131099670;
	public static final int abc_tint_spinner = 2131099671;
	public static final int abc_tint_switch_track = 2131099672;
	public static final int accent_material_dark = 2131099682;
	public static final int accent_material_light = 2131099683;
	public static final int background_floating_material_dark = 2131099741;
	public static final int background_floating_material_light = 2131099742;
	public static final int background_material_dark = 2131099743;
	public static final int background_material_light = 2131099744;
	public static final int black = 2131099746;
	public static final int bright_foreground_disabled_material_dark = 2131099765;
	public static final int bright_foreground_disabled_material_light = 2131099766;
	public static final int bright_foreground_inverse_material_dark = 2131099767;
	public static final int bright_foreground_inverse_material_light = 2131099768;
	public static final int bright_foreground_material_dark = 2131099769;
	public static final int bright_foreground_material_light = 2131099770;
	public static final int button_material_dark = 2131099775;
	public static final int button_material_light = 2131099776;
	public static final int dim_foreground_disabled_material_dark = 2131099857;
	public static final int dim_foreground_disabled_material_light = 2131099858;
	public static final int dim_foreground_material_dark = 2131099859;
	public static final int dim_foreground_material_light = 2131099860;
	public static final int error_color_material_dark = 2131099864;
	public static final int error_color_material_light = 2131099865;
	public static final int foreground_material_dark = 2131099867;
	public static final int foreground_material_light = 2131099868;
	/**
	 * The functional colors are blue 2131099881, green 2131099887, light grey 2131099888, red
	 * 2131099892 and yellow 2131099893, so light grey keeps its place in name order even though
	 * the static block sets it.
	 */
	public static final int functional_blue = 2131099881;
	public static final int functional_green = 2131099887;
	/**
	 * Having no initializer, this field is not a compile-time constant, unlike its neighbours.
	 * Other classes read it at run time instead of embedding the number, and it cannot be a switch
	 * case label or an annotation value.
	 */
	public static final int functional_light_grey;
	public static final int functional_red = 2131099892;
	public static final int functional_yellow = 2131099893;
	public static final int highlighted_text_material_dark = 2131099910;
	public static final int highlighted_text_material_light = 2131099911;

	/**
	 * The material palette runs from 2131099916 to 2131099927 in text order of the names, which is
	 * why material_grey_50 (2131099923) comes after material_grey_300 (2131099922).
	 */
	public static final int material_blue_grey_800 = 2131099916;
	public static final int material_blue_grey_900 = 2131099917;
	public static final int material_blue_grey_950 = 2131099918;
	public static final int material_deep_teal_200 = 2131099919;
	public static final int material_deep_teal_500 = 2131099920;
	public static final int material_grey_100 = 2131099921;
	public static final int material_grey_300 = 2131099922;
	public static final int material_grey_50 = 2131099923;
	public static final int material_grey_600 = 2131099924;
	public static final int material_grey_800 = 2131099925;
	public static final int material_grey_850 = 2131099926;
	public static final int material_grey_900 = 2131099927;

	public static final int notification_action_color_filter = 2131099995;
	public static final int notification_icon_bg_color = 2131099996;
	public static final int primary_dark_material_dark = 2131100029;
	public static final int primary_dark_material_light = 2131100030;
	public static final int primary_material_dark = 2131100031;
	public static final int primary_material_light = 2131100032;
	public static final int primary_text_default_material_dark = 2131100033;
	public static final int primary_text_default_material_light = 2131100034;
	public static final int primary_text_disabled_material_dark = 2131100035;
	public static final int primary_text_disabled_material_light = 2131100036;
	public static final int ripple_material_dark = 2131100043;
	public static final int ripple_material_light = 2131100044;
	public static final int secondary_text_default_material_dark = 2131100048;
	public static final int secondary_text_default_material_light = 2131100049;
	public static final int secondary_text_disabled_material_dark = 2131100050;
	public static final int secondary_text_disabled_material_light = 2131100051;
	public static final int switch_thumb_disabled_material_dark = 2131100092;
	public static final int switch_thumb_disabled_material_light = 2131100093;
	public static final int switch_thumb_material_dark = 2131100094;
	public static final int switch_thumb_material_light = 2131100095;
	public static final int switch_thumb_normal_material_dark = 2131100096;
	public static final int switch_thumb_normal_material_light = 2131100097;
	public static final int tooltip_background_dark = 2131100106;
	public static final int tooltip_background_light = 2131100107;
	public static final int white = 2131100222;

	static {
		// Java requires the blank final to be assigned exactly once, and this is where it happens;
		// a second assignment anywhere would not compile.
		functional_light_grey = 2131099888;
	}
}
