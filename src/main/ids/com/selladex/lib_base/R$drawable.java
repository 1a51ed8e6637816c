/*
 * Maps each drawable name used by the com.selladex.lib_base package to a fixed int identifier,
 * held as public static final constants on a final class that has no methods and no other state.
 * Other code picks a drawable by naming one of these fields and passes the int wherever an
 * identifier is expected, so the field name is the stable handle and the number is only its
 * current value. Every value in the listing is distinct, all are positive and below
 * Integer.MAX_VALUE, and most follow declaration order, but the listing is not fully sorted and
 * its runs have gaps. Because each field is a static final int with a constant initializer, Java
 * treats it as a constant expression, so code that uses it copies the number in when it is built,
 * and callers built earlier keep the old number if a value here changes.
 */
package com.selladex.lib_base;

/**
 * Declared final with no explicit constructor, so it keeps the default public one; it is used only
 * through its static fields, and nothing can subclass it to add or override entries.
 */
public final class R$drawable {
    /**
     * Starts the longest unbroken run: from 2131165190 here through abc_vector_test at 2131165268
     * each field is exactly one above the line before, 79 entries in all, so a field inserted in
     * the middle would clash with its neighbour unless the later numbers moved too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    /**
     * Matching a number back to a name has to go through this listing, since a value such as
     * 2131165211 here carries no readable link to the field name.
     */
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_star_black_48dp = 2131165253;
    public static final int abc_star_half_black_48dp = 2131165254;
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    public static final int abc_text_select_handle_left_mtrl = 2131165260;
    public static final int abc_text_select_handle_middle_mtrl = 2131165261;
    public static final int abc_text_select_handle_right_mtrl = 2131165262;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    /**
     * The run breaks here: the previous field ends at 2131165268 and this one is 2131165271, so
     * 2131165269 and 2131165270 are not used by any field in this class; the next seven fields
     * then run without gaps up to 2131165277.
     */
    public static final int avd_hide_password = 2131165271;
    public static final int avd_show_password = 2131165272;
    public static final int bar_arrows_left_black = 2131165273;
    public static final int bar_arrows_left_white = 2131165274;
    public static final int bar_drawable_placeholder = 2131165275;
    /**
     * This field and the next, at 2131165276 and 2131165277, are where base_ic_delete_input at the
     * bottom of the listing belongs by value, since its 2131165278 is the next number after them.
     */
    public static final int base_custom_dialog_bg = 2131165276;
    public static final int base_ic_close_black = 2131165277;
    /**
     * After 2131165277 the values jump by 50 to 2131165327, so the numbers in between belong to no
     * field declared here; adjacent names in the listing do not imply adjacent values.
     */
    public static final int bg_version_btn = 2131165327;
    public static final int bg_version_dialog = 2131165328;
    /**
     * Starts a run of ten consecutive values, 2131165336 through 2131165345, which ends with the
     * two button_dialogx fields; the gap before it skips 2131165329 to 2131165335.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165336;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165337;
    public static final int btn_checkbox_unchecked_mtrl = 2131165338;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165339;
    public static final int btn_radio_off_mtrl = 2131165340;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165341;
    public static final int btn_radio_on_mtrl = 2131165342;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165343;
    /**
     * The light and night variants here sit on adjacent values, 2131165344 and 2131165345, yet
     * nothing in this class ties one to the other by a fixed offset, so code switching between
     * them should name each field rather than add one to the other.
     */
    public static final int button_dialogx_material_light = 2131165344;
    public static final int button_dialogx_material_night = 2131165345;
    /**
     * A seven-value run, 2131165358 through 2131165364, follows a gap that skips 2131165346 to
     * 2131165357.
     */
    public static final int custom_toast_bg = 2131165358;
    public static final int design_bottom_navigation_item_background = 2131165359;
    public static final int design_fab_background = 2131165360;
    public static final int design_ic_visibility = 2131165361;
    public static final int design_ic_visibility_off = 2131165362;
    public static final int design_password_eye = 2131165363;
    public static final int design_snackbar_background = 2131165364;
    /**
     * The largest gap in the listing sits here: the values go from 2131165364 straight to
     * 2131165650, so 285 numbers in between belong to no field declared here.
     */
    public static final int ic_back_black = 2131165650;
    public static final int ic_clock_black_24dp = 2131165651;
    /**
     * These icon fields are scattered rather than consecutive: 2131165651 jumps to 2131165655,
     * then 2131165658 to 2131165661, then 2131165663 and 2131165666, so no field here can be found
     * by stepping through values.
     */
    public static final int ic_keyboard_black_24dp = 2131165655;
    public static final int ic_mtrl_checked_circle = 2131165658;
    public static final int ic_mtrl_chip_checked_black = 2131165659;
    public static final int ic_mtrl_chip_checked_circle = 2131165660;
    public static final int ic_mtrl_chip_close_circle = 2131165661;
    public static final int ic_right_white_open = 2131165663;
    public static final int ic_white_back = 2131165666;
    /**
     * Starts a ten-value run, 2131165728 through 2131165737, after a gap of 61 numbers from
     * 2131165666.
     */
    public static final int material_cursor_drawable = 2131165728;
    public static final int material_ic_calendar_black_24dp = 2131165729;
    public static final int material_ic_clear_black_24dp = 2131165730;
    public static final int material_ic_edit_black_24dp = 2131165731;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165732;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165733;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165734;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165735;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165736;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165737;
    /**
     * Starts a run of 22 consecutive values, 2131165739 through 2131165760, covering the mtrl,
     * navigation and notification fields; 2131165738 is skipped just before it.
     */
    public static final int mtrl_dialog_background = 2131165739;
    public static final int mtrl_dropdown_arrow = 2131165740;
    public static final int mtrl_ic_arrow_drop_down = 2131165741;
    public static final int mtrl_ic_arrow_drop_up = 2131165742;
    public static final int mtrl_ic_cancel = 2131165743;
    public static final int mtrl_ic_error = 2131165744;
    public static final int mtrl_popupmenu_background = 2131165745;
    public static final int mtrl_popupmenu_background_dark = 2131165746;
    public static final int mtrl_tabs_default_indicator = 2131165747;
    public static final int navigation_empty_icon = 2131165748;
    /**
     * Several variants here differ only by suffix, such as notification_bg at 2131165750 and
     * notification_bg_low at 2131165751; each is a separate identifier, so swapping one for
     * another changes which drawable the caller gets.
     */
    public static final int notification_action_background = 2131165749;
    public static final int notification_bg = 2131165750;
    public static final int notification_bg_low = 2131165751;
    public static final int notification_bg_low_normal = 2131165752;
    public static final int notification_bg_low_pressed = 2131165753;
    public static final int notification_bg_normal = 2131165754;
    public static final int notification_bg_normal_pressed = 2131165755;
    public static final int notification_icon_background = 2131165756;
    public static final int notification_template_icon_bg = 2131165757;
    public static final int notification_template_icon_low_bg = 2131165758;
    public static final int notification_tile_bg = 2131165759;
    public static final int notify_panel_notification_icon_bg = 2131165760;
    /**
     * Starts a seventeen-value run, 2131165763 through 2131165779, where most light and night
     * counterparts sit on neighbouring numbers, for example rect_dialogx_material_bkg_light at
     * 2131165766 and the night form at 2131165767.
     */
    public static final int rect_dialogx_defalut_edittxt_cursor = 2131165763;
    public static final int rect_dialogx_low_api_material_button_press = 2131165764;
    public static final int rect_dialogx_low_api_material_button_press_night = 2131165765;
    public static final int rect_dialogx_material_bkg_light = 2131165766;
    public static final int rect_dialogx_material_bkg_night = 2131165767;
    public static final int rect_dialogx_material_bottom_bkg_light = 2131165768;
    public static final int rect_dialogx_material_bottom_bkg_night = 2131165769;
    public static final int rect_dialogx_material_button_light_forword = 2131165770;
    public static final int rect_dialogx_material_button_night_forword = 2131165771;
    public static final int rect_dialogx_material_dialogtap = 2131165772;
    public static final int rect_dialogx_material_dialogtap_night = 2131165773;
    public static final int rect_dialogx_material_menu_split_divider = 2131165774;
    public static final int rect_dialogx_material_menu_split_divider_night = 2131165775;
    public static final int rect_dialogx_material_popnotification_bkg = 2131165776;
    public static final int rect_dialogx_material_popnotification_bkg_night = 2131165777;
    public static final int rect_dialogx_material_poptip_bkg = 2131165778;
    public static final int rect_dialogx_material_poptip_bkg_night = 2131165779;
    /**
     * Starts the final run, 2131165801 through 2131165804, after a gap of 21 numbers from
     * 2131165779.
     */
    public static final int test_custom_background = 2131165801;
    public static final int tooltip_frame_dark = 2131165802;
    public static final int tooltip_frame_light = 2131165803;
    public static final int utils_toast_bg = 2131165804;
    /**
     * Placed last in the listing but valued at 2131165278, just after base_ic_close_black; the
     * order of declaration has no effect on the values, so this entry does not continue the run
     * above it, and a field added after it cannot take 2131165805 just because it comes next.
     */
    public static final int base_ic_delete_input = 2131165278;
}
