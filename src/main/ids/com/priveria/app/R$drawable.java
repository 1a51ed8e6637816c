/*
 * Declares a fixed table of 617 named int constants, one per drawable name, and no logic that acts
 * on them. The values start at 0x7f070006 and rise by exactly one from each field to the next,
 * ending at 0x7f07026e, so no two fields share a value. Other code reads these fields by name;
 * nothing here is computed at run time, there is no mutable state, and no call order matters. The
 * names appear in ascending character order, and the ids rise along with them, so neighbouring
 * names in the listing also have neighbouring numbers.
 */
package com.priveria.app;

/**
 * The class is final and every member except the constructor is static, so it cannot be extended
 * and an instance holds no data of its own. The dollar sign is an ordinary identifier character in
 * Java, so source code must spell the type exactly as R$drawable. Each field is a constant
 * variable (static, final, primitive, initialised by a literal), so javac copies the number into
 * every class that reads it; after a value here changes, each caller must be recompiled or it
 * keeps the old number.
 */
public final class R$drawable {
    /**
     * Lowest id in the table, 2,131,165,190 in decimal. The abc_ names run from here through
     * abc_vector_test, covering 0x7f070006 to 0x7f070054, which is 0x54 − 0x06 + 1 = 79
     * consecutive values. The literal fits in a signed int because its top byte 0x7f is below
     * 0x80, so the sign bit is clear and every value in this class is positive.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    /**
     * An _anim name sorts directly after its base name and gets the next id:
     * abc_btn_check_material is 0x7f070009 and this one is 0x7f07000a. Only their order in the
     * listing ties the two numbers together, so code that needs both should name both fields
     * rather than add 1 to one of them.
     */
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    /**
     * The digit suffixes _000 and _015 belong to the names only; the two ids are 0x7f07000b and
     * 0x7f07000c. The digits match neither id, so they cannot serve as offsets into this table.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    /**
     * Same base-then-_anim-then-frames layout as the check group above, shifted by six:
     * abc_btn_radio_material is 0x7f07000f, six above abc_btn_check_material at 0x7f070009,
     * because abc_btn_check_to_on_mtrl_000 through abc_btn_default_mtrl_shape sit between them.
     */
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_voice_search_api_material = 0x7f070027;
    public static final int abc_item_background_holo_dark = 0x7f070028;
    public static final int abc_item_background_holo_light = 0x7f070029;
    public static final int abc_list_divider_material = 0x7f07002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
    public static final int abc_list_focused_holo = 0x7f07002c;
    public static final int abc_list_longpressed_holo = 0x7f07002d;
    public static final int abc_list_pressed_holo_dark = 0x7f07002e;
    public static final int abc_list_pressed_holo_light = 0x7f07002f;
    /**
     * Long identifiers are legal here because Java puts no practical limit on name length. The
     * dark and light variants of this selector are adjacent, 0x7f070030 and 0x7f070031, since the
     * names differ only at the end and 'd' sorts before 'l'.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
    public static final int abc_list_selector_holo_dark = 0x7f070034;
    public static final int abc_list_selector_holo_light = 0x7f070035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
    public static final int abc_popup_background_mtrl_mult = 0x7f070037;
    public static final int abc_ratingbar_indicator_material = 0x7f070038;
    public static final int abc_ratingbar_material = 0x7f070039;
    public static final int abc_ratingbar_small_material = 0x7f07003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
    public static final int abc_seekbar_thumb_material = 0x7f070040;
    public static final int abc_seekbar_tick_mark_material = 0x7f070041;
    public static final int abc_seekbar_track_material = 0x7f070042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
    public static final int abc_spinner_textfield_background_material = 0x7f070044;
    public static final int abc_star_black_48dp = 0x7f070045;
    public static final int abc_star_half_black_48dp = 0x7f070046;
    public static final int abc_switch_thumb_material = 0x7f070047;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
    public static final int abc_tab_indicator_material = 0x7f070049;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
    public static final int abc_text_cursor_material = 0x7f07004b;
    public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;
    public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
    public static final int abc_textfield_search_material = 0x7f070053;
    public static final int abc_vector_test = 0x7f070054;
    /**
     * First name after the abc_ run. Its id, 0x7f070055, is exactly one above abc_vector_test at
     * 0x7f070054, which shows that the numbering carries on without a gap from one name prefix to
     * the next. A group boundary therefore cannot be found from the numbers alone.
     */
    public static final int add_normal = 0x7f070055;
    public static final int add_selected = 0x7f070056;
    /**
     * The hide and show variants sit on consecutive ids, 0x7f070057 and 0x7f070058, because "hide"
     * sorts before "show".
     */
    public static final int avd_hide_password = 0x7f070057;
    public static final int avd_show_password = 0x7f070058;
    public static final int bar_arrows_left_black = 0x7f070059;
    public static final int bar_arrows_left_white = 0x7f07005a;
    public static final int bar_drawable_placeholder = 0x7f07005b;
    public static final int base_custom_dialog_bg = 0x7f07005c;
    public static final int base_ic_close_black = 0x7f07005d;
    public static final int base_ic_delete_input = 0x7f07005e;
    /**
     * Start of the bg_ run, which ends at bg_white_editview_10: ids 0x7f07005f through 0x7f070095,
     * 0x95 − 0x5f + 1 = 55 entries. Numeric tails such as _10 and _20 are parts of the names; no
     * code in this class reads them as values.
     */
    public static final int bg_black_10 = 0x7f07005f;
    public static final int bg_black_20 = 0x7f070060;
    /**
     * These three share the prefix bg_black_20_ and are listed as _2, _99 then _bottom, because
     * the listing compares one character at a time: '2' comes before '9', and '9' comes before
     * 'b'. Their ids follow the same order, 0x7f070061, 0x7f070062 and 0x7f070063.
     */
    public static final int bg_black_20_2 = 0x7f070061;
    public static final int bg_black_20_99 = 0x7f070062;
    public static final int bg_black_20_bottom = 0x7f070063;
    public static final int bg_black_a50 = 0x7f070064;
    public static final int bg_black_border_10 = 0x7f070065;
    public static final int bg_blue_10 = 0x7f070066;
    public static final int bg_btn_main = 0x7f070067;
    public static final int bg_circle_gary = 0x7f070068;
    public static final int bg_circle_white = 0x7f070069;
    public static final int bg_cursor = 0x7f07006a;
    public static final int bg_def_item_info = 0x7f07006b;
    public static final int bg_def_item_info2 = 0x7f07006c;
    public static final int bg_edit = 0x7f07006d;
    public static final int bg_editview_10 = 0x7f07006e;
    public static final int bg_gray_10 = 0x7f07006f;
    public static final int bg_gray_10_border = 0x7f070070;
    public static final int bg_gray_10_for_login = 0x7f070071;
    public static final int bg_gray_12 = 0x7f070072;
    public static final int bg_gray_15_c6 = 0x7f070073;
    public static final int bg_gray_20 = 0x7f070074;
    public static final int bg_gray_20_3a = 0x7f070075;
    public static final int bg_gray_20_c6 = 0x7f070076;
    /**
     * The digit '0' sorts before the letter 'a', so bg_gray_30_top (0x7f070077) comes before
     * bg_gray_3a3a3a_20 (0x7f070078), and bg_gray_5 follows at 0x7f070079 because '5' is greater
     * than '3'.
     */
    public static final int bg_gray_30_top = 0x7f070077;
    public static final int bg_gray_3a3a3a_20 = 0x7f070078;
    public static final int bg_gray_5 = 0x7f070079;
    public static final int bg_gray_6c = 0x7f07007a;
    public static final int bg_gray_edit_10 = 0x7f07007b;
    public static final int bg_home_header = 0x7f07007c;
    public static final int bg_huang_10 = 0x7f07007d;
    public static final int bg_im_left_item = 0x7f07007e;
    public static final int bg_im_right_item = 0x7f07007f;
    public static final int bg_main_20 = 0x7f070080;
    public static final int bg_main_20_bottom = 0x7f070081;
    public static final int bg_main_4 = 0x7f070082;
    public static final int bg_main_border_10 = 0x7f070083;
    public static final int bg_main_border_2 = 0x7f070084;
    public static final int bg_mengban = 0x7f070085;
    public static final int bg_message = 0x7f070086;
    public static final int bg_red_10 = 0x7f070087;
    public static final int bg_seek_bar = 0x7f070088;
    public static final int bg_send_ai_content = 0x7f070089;
    public static final int bg_send_chat = 0x7f07008a;
    public static final int bg_shen_blue_10 = 0x7f07008b;
    public static final int bg_surname = 0x7f07008c;
    public static final int bg_time_down = 0x7f07008d;
    public static final int bg_user_role_list = 0x7f07008e;
    public static final int bg_version_btn = 0x7f07008f;
    public static final int bg_version_dialog = 0x7f070090;
    public static final int bg_white_10 = 0x7f070091;
    public static final int bg_white_20 = 0x7f070092;
    public static final int bg_white_20_bottom = 0x7f070093;
    public static final int bg_white_4 = 0x7f070094;
    public static final int bg_white_editview_10 = 0x7f070095;
    /**
     * The cancel and ok corner names differ only after "tv", and "c" sorts before "o", so they
     * take 0x7f070096 and 0x7f070097 in that order.
     */
    public static final int btn_bg_corner_tvcancel = 0x7f070096;
    public static final int btn_bg_corner_tvok = 0x7f070097;
    /**
     * Four checkbox names fill 0x7f070098 through 0x7f07009b: the two still states and the two
     * transitions between them. The radio names on the next four ids follow the same layout, so
     * btn_radio_off_mtrl is exactly four above btn_checkbox_checked_mtrl.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f070098;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070099;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f07009a;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07009b;
    public static final int btn_radio_off_mtrl = 0x7f07009c;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07009d;
    public static final int btn_radio_on_mtrl = 0x7f07009e;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07009f;
    /**
     * A light name and its night twin sit side by side, 0x7f0700a0 then 0x7f0700a1, since "light"
     * sorts before "night". The rect_dialogx_ group further down repeats this pairing.
     */
    public static final int button_dialogx_material_light = 0x7f0700a0;
    public static final int button_dialogx_material_night = 0x7f0700a1;
    /**
     * The three chat_user_ ids are adjacent, 0x7f0700a2, 0x7f0700a3 and 0x7f0700a4. Mapping a
     * number n from 1 to 3 onto them through an array such as {chat_user_1, chat_user_2,
     * chat_user_3} indexed by n − 1 works by name. Because the fields are constant variables, they
     * can also serve directly as case labels in a switch.
     */
    public static final int chat_user_1 = 0x7f0700a2;
    public static final int chat_user_2 = 0x7f0700a3;
    public static final int chat_user_3 = 0x7f0700a4;
    public static final int circle_btn_selector = 0x7f0700a5;
    public static final int compose_emotion_delete = 0x7f0700a6;
    public static final int corner_gray2 = 0x7f0700a7;
    public static final int corner_main_color = 0x7f0700a8;
    public static final int corners_edit = 0x7f0700a9;
    public static final int corners_edit_gray = 0x7f0700aa;
    public static final int corners_edit_white = 0x7f0700ab;
    public static final int corners_input_bg = 0x7f0700ac;
    public static final int custom_privacy_bg = 0x7f0700ad;
    public static final int custom_toast_bg = 0x7f0700ae;
    /**
     * Six design_ names fill 0x7f0700af through 0x7f0700b4. The visibility and visibility_off pair
     * is adjacent, because a name that is a prefix of another always sorts first.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0700af;
    public static final int design_fab_background = 0x7f0700b0;
    public static final int design_ic_visibility = 0x7f0700b1;
    public static final int design_ic_visibility_off = 0x7f0700b2;
    public static final int design_password_eye = 0x7f0700b3;
    public static final int design_snackbar_background = 0x7f0700b4;
    /**
     * A single name with no group of its own. It takes 0x7f0700b5 between
     * design_snackbar_background and the emotion_ run, because "di" sorts after "de" and before
     * "em".
     */
    public static final int divider = 0x7f0700b5;
    /**
     * Start of the emotion_ run, which ends at emotion_zuotaiji_gif: ids 0x7f0700b6 through
     * 0x7f0701cd, 0x1cd − 0xb6 + 1 = 280 entries, making 140 pairs. In each pair the plain name
     * comes first with an even id and its _gif partner follows on the next odd id; here 0x7f0700b6
     * and 0x7f0700b7.
     */
    public static final int emotion_aini = 0x7f0700b6;
    public static final int emotion_aini_gif = 0x7f0700b7;
    public static final int emotion_aiqing = 0x7f0700b8;
    public static final int emotion_aiqing_gif = 0x7f0700b9;
    public static final int emotion_aixin = 0x7f0700ba;
    public static final int emotion_aixin_gif = 0x7f0700bb;
    public static final int emotion_aoman = 0x7f0700bc;
    public static final int emotion_aoman_gif = 0x7f0700bd;
    public static final int emotion_baiyan = 0x7f0700be;
    public static final int emotion_baiyan_gif = 0x7f0700bf;
    public static final int emotion_bangbangtang = 0x7f0700c0;
    public static final int emotion_bangbangtang_gif = 0x7f0700c1;
    public static final int emotion_baobao = 0x7f0700c2;
    public static final int emotion_baobao_gif = 0x7f0700c3;
    public static final int emotion_baojing = 0x7f0700c4;
    public static final int emotion_baojing_gif = 0x7f0700c5;
    public static final int emotion_baoquan = 0x7f0700c6;
    public static final int emotion_baoquan_gif = 0x7f0700c7;
    public static final int emotion_bianbian = 0x7f0700c8;
    public static final int emotion_bianbian_gif = 0x7f0700c9;
    public static final int emotion_bianpao = 0x7f0700ca;
    public static final int emotion_bianpao_gif = 0x7f0700cb;
    public static final int emotion_biezui = 0x7f0700cc;
    public static final int emotion_biezui_gif = 0x7f0700cd;
    public static final int emotion_bishi = 0x7f0700ce;
    public static final int emotion_bishi_gif = 0x7f0700cf;
    public static final int emotion_bizui = 0x7f0700d0;
    public static final int emotion_bizui_gif = 0x7f0700d1;
    public static final int emotion_cahan = 0x7f0700d2;
    public static final int emotion_cahan_gif = 0x7f0700d3;
    public static final int emotion_caidao = 0x7f0700d4;
    public static final int emotion_caidao_gif = 0x7f0700d5;
    public static final int emotion_caiqiu = 0x7f0700d6;
    public static final int emotion_caiqiu_gif = 0x7f0700d7;
    public static final int emotion_chajing = 0x7f0700d8;
    public static final int emotion_chajing_gif = 0x7f0700d9;
    public static final int emotion_chaopiao = 0x7f0700da;
    public static final int emotion_chaopiao_gif = 0x7f0700db;
    public static final int emotion_chexiang = 0x7f0700dc;
    public static final int emotion_chexiang_gif = 0x7f0700dd;
    public static final int emotion_ciya = 0x7f0700de;
    public static final int emotion_ciya_gif = 0x7f0700df;
    public static final int emotion_dabing = 0x7f0700e0;
    public static final int emotion_dabing_gif = 0x7f0700e1;
    public static final int emotion_daku = 0x7f0700e2;
    public static final int emotion_daku_gif = 0x7f0700e3;
    public static final int emotion_dangao = 0x7f0700e4;
    public static final int emotion_dangao_gif = 0x7f0700e5;
    public static final int emotion_dao = 0x7f0700e6;
    public static final int emotion_dao_gif = 0x7f0700e7;
    public static final int emotion_dashan = 0x7f0700e8;
    public static final int emotion_dashan_gif = 0x7f0700e9;
    public static final int emotion_dashuai = 0x7f0700ea;
    public static final int emotion_dashuai_gif = 0x7f0700eb;
    public static final int emotion_denglong = 0x7f0700ec;
    public static final int emotion_denglong_gif = 0x7f0700ed;
    public static final int emotion_dengpao = 0x7f0700ee;
    public static final int emotion_dengpao_gif = 0x7f0700ef;
    public static final int emotion_deyi = 0x7f0700f0;
    public static final int emotion_deyi_gif = 0x7f0700f1;
    public static final int emotion_diaoxie = 0x7f0700f2;
    public static final int emotion_diaoxie_gif = 0x7f0700f3;
    public static final int emotion_duoyun = 0x7f0700f4;
    public static final int emotion_duoyun_gif = 0x7f0700f5;
    public static final int emotion_facai = 0x7f0700f6;
    public static final int emotion_facai_gif = 0x7f0700f7;
    public static final int emotion_fadai = 0x7f0700f8;
    public static final int emotion_fadai_gif = 0x7f0700f9;
    public static final int emotion_fadou = 0x7f0700fa;
    public static final int emotion_fadou_gif = 0x7f0700fb;
    public static final int emotion_fakuang = 0x7f0700fc;
    public static final int emotion_fakuang_gif = 0x7f0700fd;
    /**
     * Three names share the start emotion_fan. The underscore (0x5F) sorts below the letter u
     * (0x75), so emotion_fan_gif at 0x7f0700ff comes before emotion_fanu at 0x7f070100, and each
     * plain name stays next to its _gif partner.
     */
    public static final int emotion_fan = 0x7f0700fe;
    public static final int emotion_fan_gif = 0x7f0700ff;
    public static final int emotion_fanu = 0x7f070100;
    public static final int emotion_fanu_gif = 0x7f070101;
    public static final int emotion_feiji = 0x7f070102;
    public static final int emotion_feiji_gif = 0x7f070103;
    public static final int emotion_feiwen = 0x7f070104;
    public static final int emotion_feiwen_gif = 0x7f070105;
    public static final int emotion_fendou = 0x7f070106;
    public static final int emotion_fendou_gif = 0x7f070107;
    public static final int emotion_fengche = 0x7f070108;
    public static final int emotion_fengche_gif = 0x7f070109;
    public static final int emotion_ganga = 0x7f07010a;
    public static final int emotion_ganga_gif = 0x7f07010b;
    public static final int emotion_gouwu = 0x7f07010c;
    public static final int emotion_gouwu_gif = 0x7f07010d;
    public static final int emotion_gouying = 0x7f07010e;
    public static final int emotion_gouying_gif = 0x7f07010f;
    public static final int emotion_guzhang = 0x7f070110;
    public static final int emotion_guzhang_gif = 0x7f070111;
    public static final int emotion_haixiu = 0x7f070112;
    public static final int emotion_haixiu_gif = 0x7f070113;
    public static final int emotion_hanxiao = 0x7f070114;
    public static final int emotion_hanxiao_gif = 0x7f070115;
    public static final int emotion_haqian = 0x7f070116;
    public static final int emotion_haqian_gif = 0x7f070117;
    public static final int emotion_hecai = 0x7f070118;
    public static final int emotion_hecai_gif = 0x7f070119;
    public static final int emotion_henai = 0x7f07011a;
    public static final int emotion_henai_gif = 0x7f07011b;
    public static final int emotion_huaixiao = 0x7f07011c;
    public static final int emotion_huaixiao_gif = 0x7f07011d;
    public static final int emotion_huishou = 0x7f07011e;
    public static final int emotion_huishou_gif = 0x7f07011f;
    public static final int emotion_huitou = 0x7f070120;
    public static final int emotion_huitou_gif = 0x7f070121;
    public static final int emotion_jidong = 0x7f070122;
    public static final int emotion_jidong_gif = 0x7f070123;
    public static final int emotion_jie = 0x7f070124;
    public static final int emotion_jie_gif = 0x7f070125;
    public static final int emotion_jiewu = 0x7f070126;
    public static final int emotion_jiewu_gif = 0x7f070127;
    public static final int emotion_jingkong = 0x7f070128;
    public static final int emotion_jingkong_gif = 0x7f070129;
    public static final int emotion_jingya = 0x7f07012a;
    public static final int emotion_jingya_gif = 0x7f07012b;
    public static final int emotion_kafei = 0x7f07012c;
    public static final int emotion_kafei_gif = 0x7f07012d;
    public static final int emotion_kaiche = 0x7f07012e;
    public static final int emotion_kaiche_gif = 0x7f07012f;
    public static final int emotion_keai = 0x7f070130;
    public static final int emotion_keai_gif = 0x7f070131;
    public static final int emotion_kelian = 0x7f070132;
    public static final int emotion_kelian_gif = 0x7f070133;
    public static final int emotion_ketou = 0x7f070134;
    public static final int emotion_ketou_gif = 0x7f070135;
    public static final int emotion_kge = 0x7f070136;
    public static final int emotion_kge_gif = 0x7f070137;
    public static final int emotion_koubi = 0x7f070138;
    public static final int emotion_koubi_gif = 0x7f070139;
    /**
     * Same rule as the fan names: '_' (0x5F) is below 'a' (0x61), so emotion_ku_gif at 0x7f07013b
     * comes before emotion_kuaikule at 0x7f07013c.
     */
    public static final int emotion_ku = 0x7f07013a;
    public static final int emotion_ku_gif = 0x7f07013b;
    public static final int emotion_kuaikule = 0x7f07013c;
    public static final int emotion_kuaikule_gif = 0x7f07013d;
    public static final int emotion_kulou = 0x7f07013e;
    public static final int emotion_kulou_gif = 0x7f07013f;
    public static final int emotion_kun = 0x7f070140;
    public static final int emotion_kun_gif = 0x7f070141;
    public static final int emotion_lanqiu = 0x7f070142;
    public static final int emotion_lanqiu_gif = 0x7f070143;
    public static final int emotion_lenghan = 0x7f070144;
    public static final int emotion_lenghan_gif = 0x7f070145;
    public static final int emotion_liuhan = 0x7f070146;
    public static final int emotion_liuhan_gif = 0x7f070147;
    public static final int emotion_liulei = 0x7f070148;
    public static final int emotion_liulei_gif = 0x7f070149;
    public static final int emotion_liwu = 0x7f07014a;
    public static final int emotion_liwu_gif = 0x7f07014b;
    public static final int emotion_meigui = 0x7f07014c;
    public static final int emotion_meigui_gif = 0x7f07014d;
    public static final int emotion_nanguo = 0x7f07014e;
    public static final int emotion_nanguo_gif = 0x7f07014f;
    public static final int emotion_naozhong = 0x7f070150;
    public static final int emotion_naozhong_gif = 0x7f070151;
    public static final int emotion_no = 0x7f070152;
    public static final int emotion_no_gif = 0x7f070153;
    public static final int emotion_ok = 0x7f070154;
    public static final int emotion_ok_gif = 0x7f070155;
    public static final int emotion_ouhuo = 0x7f070156;
    public static final int emotion_ouhuo_gif = 0x7f070157;
    public static final int emotion_pachong = 0x7f070158;
    public static final int emotion_pachong_gif = 0x7f070159;
    public static final int emotion_pijiu = 0x7f07015a;
    public static final int emotion_pijiu_gif = 0x7f07015b;
    public static final int emotion_pingpang = 0x7f07015c;
    public static final int emotion_pingpang_gif = 0x7f07015d;
    public static final int emotion_qiang = 0x7f07015e;
    public static final int emotion_qiang_gif = 0x7f07015f;
    public static final int emotion_qiaoda = 0x7f070160;
    public static final int emotion_qiaoda_gif = 0x7f070161;
    public static final int emotion_qidao = 0x7f070162;
    public static final int emotion_qidao_gif = 0x7f070163;
    public static final int emotion_qingwa = 0x7f070164;
    public static final int emotion_qingwa_gif = 0x7f070165;
    public static final int emotion_qinqin = 0x7f070166;
    public static final int emotion_qinqin_gif = 0x7f070167;
    public static final int emotion_qiudale = 0x7f070168;
    public static final int emotion_qiudale_gif = 0x7f070169;
    public static final int emotion_quantou = 0x7f07016a;
    public static final int emotion_quantou_gif = 0x7f07016b;
    public static final int emotion_ruo = 0x7f07016c;
    public static final int emotion_ruo_gif = 0x7f07016d;
    public static final int emotion_se = 0x7f07016e;
    public static final int emotion_se_gif = 0x7f07016f;
    public static final int emotion_shafa = 0x7f070170;
    public static final int emotion_shafa_gif = 0x7f070171;
    public static final int emotion_shandian = 0x7f070172;
    public static final int emotion_shandian_gif = 0x7f070173;
    public static final int emotion_shengli = 0x7f070174;
    public static final int emotion_shengli_gif = 0x7f070175;
    public static final int emotion_shiai = 0x7f070176;
    public static final int emotion_shiai_gif = 0x7f070177;
    public static final int emotion_shouqiang = 0x7f070178;
    public static final int emotion_shouqiang_gif = 0x7f070179;
    public static final int emotion_shuai = 0x7f07017a;
    public static final int emotion_shuai_gif = 0x7f07017b;
    public static final int emotion_shuangxi = 0x7f07017c;
    public static final int emotion_shuangxi_gif = 0x7f07017d;
    public static final int emotion_shui = 0x7f07017e;
    public static final int emotion_shui_gif = 0x7f07017f;
    public static final int emotion_taiyang = 0x7f070180;
    public static final int emotion_taiyang_gif = 0x7f070181;
    public static final int emotion_tiaopi = 0x7f070182;
    public static final int emotion_tiaopi_gif = 0x7f070183;
    public static final int emotion_tiaosheng = 0x7f070184;
    public static final int emotion_tiaosheng_gif = 0x7f070185;
    public static final int emotion_tiaotiao = 0x7f070186;
    public static final int emotion_tiaotiao_gif = 0x7f070187;
    public static final int emotion_touxiao = 0x7f070188;
    public static final int emotion_touxiao_gif = 0x7f070189;
    public static final int emotion_tu = 0x7f07018a;
    public static final int emotion_tu_gif = 0x7f07018b;
    public static final int emotion_weiqu = 0x7f07018c;
    public static final int emotion_weiqu_gif = 0x7f07018d;
    public static final int emotion_weixiao = 0x7f07018e;
    public static final int emotion_weixiao_gif = 0x7f07018f;
    public static final int emotion_woshou = 0x7f070190;
    public static final int emotion_woshou_gif = 0x7f070191;
    /**
     * emotion_xia, emotion_xia_gif and emotion_xiamian take 0x7f070192, 0x7f070193 and 0x7f070194.
     * The underscore again places the gif partner ahead of the longer name that shares its prefix.
     */
    public static final int emotion_xia = 0x7f070192;
    public static final int emotion_xia_gif = 0x7f070193;
    public static final int emotion_xiamian = 0x7f070194;
    public static final int emotion_xiamian_gif = 0x7f070195;
    public static final int emotion_xiangjiao = 0x7f070196;
    public static final int emotion_xiangjiao_gif = 0x7f070197;
    public static final int emotion_xianwen = 0x7f070198;
    public static final int emotion_xianwen_gif = 0x7f070199;
    public static final int emotion_xiayu = 0x7f07019a;
    public static final int emotion_xiayu_gif = 0x7f07019b;
    public static final int emotion_xigua = 0x7f07019c;
    public static final int emotion_xigua_gif = 0x7f07019d;
    public static final int emotion_xinsui = 0x7f07019e;
    public static final int emotion_xinsui_gif = 0x7f07019f;
    public static final int emotion_xiongmao = 0x7f0701a0;
    public static final int emotion_xiongmao_gif = 0x7f0701a1;
    public static final int emotion_xu = 0x7f0701a2;
    public static final int emotion_xu_gif = 0x7f0701a3;
    public static final int emotion_yao = 0x7f0701a4;
    public static final int emotion_yao_gif = 0x7f0701a5;
    public static final int emotion_yingxian = 0x7f0701a6;
    public static final int emotion_yingxian_gif = 0x7f0701a7;
    public static final int emotion_yiwen = 0x7f0701a8;
    public static final int emotion_yiwen_gif = 0x7f0701a9;
    public static final int emotion_youchexiang = 0x7f0701aa;
    public static final int emotion_youchexiang_gif = 0x7f0701ab;
    public static final int emotion_youhengheng = 0x7f0701ac;
    public static final int emotion_youhengheng_gif = 0x7f0701ad;
    public static final int emotion_youjian = 0x7f0701ae;
    public static final int emotion_youjian_gif = 0x7f0701af;
    public static final int emotion_youtaiji = 0x7f0701b0;
    public static final int emotion_youtaiji_gif = 0x7f0701b1;
    public static final int emotion_yueliang = 0x7f0701b2;
    public static final int emotion_yueliang_gif = 0x7f0701b3;
    public static final int emotion_yun = 0x7f0701b4;
    public static final int emotion_yun_gif = 0x7f0701b5;
    public static final int emotion_zaijian = 0x7f0701b6;
    public static final int emotion_zaijian_gif = 0x7f0701b7;
    public static final int emotion_zhadan = 0x7f0701b8;
    public static final int emotion_zhadan_gif = 0x7f0701b9;
    public static final int emotion_zhijing = 0x7f0701ba;
    public static final int emotion_zhijing_gif = 0x7f0701bb;
    public static final int emotion_zhuakuang = 0x7f0701bc;
    public static final int emotion_zhuakuang_gif = 0x7f0701bd;
    public static final int emotion_zhuanjie = 0x7f0701be;
    public static final int emotion_zhuanjie_gif = 0x7f0701bf;
    public static final int emotion_zhuanquan = 0x7f0701c0;
    public static final int emotion_zhuanquan_gif = 0x7f0701c1;
    public static final int emotion_zhuqiu = 0x7f0701c2;
    public static final int emotion_zhuqiu_gif = 0x7f0701c3;
    public static final int emotion_zhutou = 0x7f0701c4;
    public static final int emotion_zhutou_gif = 0x7f0701c5;
    public static final int emotion_zouma = 0x7f0701c6;
    public static final int emotion_zouma_gif = 0x7f0701c7;
    public static final int emotion_zuochetou = 0x7f0701c8;
    public static final int emotion_zuochetou_gif = 0x7f0701c9;
    public static final int emotion_zuohengheng = 0x7f0701ca;
    public static final int emotion_zuohengheng_gif = 0x7f0701cb;
    /**
     * Last pair of the emotion_ run. emotion_zuotaiji is 0x7f0701cc, which is even like every
     * plain name in the run, and its _gif partner closes the run at 0x7f0701cd.
     */
    public static final int emotion_zuotaiji = 0x7f0701cc;
    public static final int emotion_zuotaiji_gif = 0x7f0701cd;
    /**
     * Four home_ names fill 0x7f0701ce through 0x7f0701d1: the bg pair first, then the src pair,
     * each ordered left before right.
     */
    public static final int home_bg_left = 0x7f0701ce;
    public static final int home_bg_right = 0x7f0701cf;
    public static final int home_src_left = 0x7f0701d0;
    public static final int home_src_right = 0x7f0701d1;
    /**
     * The ic_ names come before the icon_ names because, after "ic", the underscore sorts below
     * 'o'. The ic_ run spans 0x7f0701d2 through 0x7f0701e2, which is 17 entries.
     */
    public static final int ic_back_black = 0x7f0701d2;
    public static final int ic_clock_black_24dp = 0x7f0701d3;
    public static final int ic_code = 0x7f0701d4;
    public static final int ic_header = 0x7f0701d5;
    public static final int ic_kefu = 0x7f0701d6;
    public static final int ic_keyboard_black_24dp = 0x7f0701d7;
    /**
     * The _nor and _res endings differ at their first letter, and 'n' sorts below 'r', so they
     * take 0x7f0701d8 and 0x7f0701d9.
     */
    public static final int ic_login_agree_nor = 0x7f0701d8;
    public static final int ic_login_agree_res = 0x7f0701d9;
    public static final int ic_mtrl_checked_circle = 0x7f0701da;
    public static final int ic_mtrl_chip_checked_black = 0x7f0701db;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0701dc;
    public static final int ic_mtrl_chip_close_circle = 0x7f0701dd;
    public static final int ic_phone = 0x7f0701de;
    public static final int ic_right_white_open = 0x7f0701df;
    public static final int ic_sender_header_right = 0x7f0701e0;
    public static final int ic_welcome = 0x7f0701e1;
    public static final int ic_white_back = 0x7f0701e2;
    /**
     * Start of the icon_ run, ending at icon_xiandu: 0x7f0701e3 through 0x7f07021d, 0x21d − 0x1e3
     * + 1 = 59 entries.
     */
    public static final int icon_add_content = 0x7f0701e3;
    public static final int icon_add_copy_voice = 0x7f0701e4;
    public static final int icon_add_file = 0x7f0701e5;
    public static final int icon_ai_text1 = 0x7f0701e6;
    public static final int icon_ai_text2 = 0x7f0701e7;
    public static final int icon_ai_text3 = 0x7f0701e8;
    public static final int icon_close = 0x7f0701e9;
    public static final int icon_close_white = 0x7f0701ea;
    public static final int icon_copy_content = 0x7f0701eb;
    public static final int icon_copy_refresh = 0x7f0701ec;
    public static final int icon_copy_refresh_small = 0x7f0701ed;
    public static final int icon_copy_title = 0x7f0701ee;
    public static final int icon_copy_voice_setting = 0x7f0701ef;
    public static final int icon_create_ai_def = 0x7f0701f0;
    /**
     * The normal and selected variants are adjacent, 0x7f0701f1 and 0x7f0701f2, like add_normal
     * and add_selected near the top of the table.
     */
    public static final int icon_delete_normal = 0x7f0701f1;
    public static final int icon_delete_selected = 0x7f0701f2;
    public static final int icon_down = 0x7f0701f3;
    public static final int icon_down_black = 0x7f0701f4;
    public static final int icon_duoyin = 0x7f0701f5;
    public static final int icon_empty_data = 0x7f0701f6;
    public static final int icon_home_ai_script = 0x7f0701f7;
    public static final int icon_home_ai_voice = 0x7f0701f8;
    public static final int icon_home_btn2 = 0x7f0701f9;
    public static final int icon_im_add_chat = 0x7f0701fa;
    /**
     * icon_main_item1 through icon_main_item4 occupy 0x7f0701fb to 0x7f0701fe. The trailing digit
     * of each name is one less than the id's last hex digit minus 0xa, but only because of where
     * the run happens to start; the names, not the arithmetic, are the stable handle.
     */
    public static final int icon_main_item1 = 0x7f0701fb;
    public static final int icon_main_item2 = 0x7f0701fc;
    public static final int icon_main_item3 = 0x7f0701fd;
    public static final int icon_main_item4 = 0x7f0701fe;
    public static final int icon_meet_play = 0x7f0701ff;
    public static final int icon_menu = 0x7f070200;
    public static final int icon_ok_duigou = 0x7f070201;
    public static final int icon_play = 0x7f070202;
    public static final int icon_play_mp3 = 0x7f070203;
    public static final int icon_right_back = 0x7f070204;
    public static final int icon_right_close = 0x7f070205;
    public static final int icon_search = 0x7f070206;
    public static final int icon_seek_bar_thumb = 0x7f070207;
    public static final int icon_select_duihao = 0x7f070208;
    public static final int icon_send = 0x7f070209;
    public static final int icon_send_2 = 0x7f07020a;
    public static final int icon_setting_white = 0x7f07020b;
    public static final int icon_spk_def_hear = 0x7f07020c;
    /**
     * The digits 1 to 4 sort before letters, so icon_theme_1 through icon_theme_4 (0x7f07020d to
     * 0x7f070210) come before icon_theme_chat, icon_theme_custom and icon_theme_seo, and the
     * icon_theme_text_ names follow from 0x7f070214.
     */
    public static final int icon_theme_1 = 0x7f07020d;
    public static final int icon_theme_2 = 0x7f07020e;
    public static final int icon_theme_3 = 0x7f07020f;
    public static final int icon_theme_4 = 0x7f070210;
    public static final int icon_theme_chat = 0x7f070211;
    public static final int icon_theme_custom = 0x7f070212;
    public static final int icon_theme_seo = 0x7f070213;
    public static final int icon_theme_text_1 = 0x7f070214;
    public static final int icon_theme_text_2 = 0x7f070215;
    public static final int icon_theme_text_3 = 0x7f070216;
    public static final int icon_theme_text_4 = 0x7f070217;
    public static final int icon_tingdun = 0x7f070218;
    public static final int icon_vip = 0x7f070219;
    public static final int icon_vip_voice = 0x7f07021a;
    public static final int icon_voice_download = 0x7f07021b;
    public static final int icon_voice_play = 0x7f07021c;
    public static final int icon_xiandu = 0x7f07021d;
    public static final int iv_right_ok = 0x7f07021e;
    public static final int layer_launcher = 0x7f07021f;
    /**
     * Ten material_ names fill 0x7f070220 through 0x7f070229. Within them, "left" and "next" sort
     * before "previous" and "right", which sets the order of the keyboard arrow ids.
     */
    public static final int material_cursor_drawable = 0x7f070220;
    public static final int material_ic_calendar_black_24dp = 0x7f070221;
    public static final int material_ic_clear_black_24dp = 0x7f070222;
    public static final int material_ic_edit_black_24dp = 0x7f070223;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070224;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f070225;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f070226;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070227;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070228;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070229;
    /**
     * A lone name between the material_ and mtrl_ groups: "ms" sorts after "ma" and before "mt",
     * which places it at 0x7f07022a.
     */
    public static final int msg_state_fail_resend = 0x7f07022a;
    /**
     * Nine mtrl_ names fill 0x7f07022b through 0x7f070233. The drop_down and drop_up arrows are
     * adjacent, because "d" sorts below "u".
     */
    public static final int mtrl_dialog_background = 0x7f07022b;
    public static final int mtrl_dropdown_arrow = 0x7f07022c;
    public static final int mtrl_ic_arrow_drop_down = 0x7f07022d;
    public static final int mtrl_ic_arrow_drop_up = 0x7f07022e;
    public static final int mtrl_ic_cancel = 0x7f07022f;
    public static final int mtrl_ic_error = 0x7f070230;
    public static final int mtrl_popupmenu_background = 0x7f070231;
    public static final int mtrl_popupmenu_background_dark = 0x7f070232;
    public static final int mtrl_tabs_default_indicator = 0x7f070233;
    public static final int navigation_empty_icon = 0x7f070234;
    /**
     * Eleven notification_ names fill 0x7f070235 through 0x7f07023f, and
     * notify_panel_notification_icon_bg follows at 0x7f070240. The "notif" prefix is shared, and
     * 'i' sorts below 'y', which keeps all notification_ names ahead of it.
     */
    public static final int notification_action_background = 0x7f070235;
    public static final int notification_bg = 0x7f070236;
    public static final int notification_bg_low = 0x7f070237;
    public static final int notification_bg_low_normal = 0x7f070238;
    public static final int notification_bg_low_pressed = 0x7f070239;
    public static final int notification_bg_normal = 0x7f07023a;
    public static final int notification_bg_normal_pressed = 0x7f07023b;
    public static final int notification_icon_background = 0x7f07023c;
    public static final int notification_template_icon_bg = 0x7f07023d;
    public static final int notification_template_icon_low_bg = 0x7f07023e;
    public static final int notification_tile_bg = 0x7f07023f;
    public static final int notify_panel_notification_icon_bg = 0x7f070240;
    /**
     * The base name comes first at 0x7f070241, and its longer _bj variant follows at 0x7f070242.
     */
    public static final int record_microphone = 0x7f070241;
    public static final int record_microphone_bj = 0x7f070242;
    /**
     * Seventeen rect_dialogx_ names fill 0x7f070243 through 0x7f070253. Most come as a light or
     * base name followed directly by its _night twin, so in each such pair the night id is the
     * base id plus one.
     */
    public static final int rect_dialogx_defalut_edittxt_cursor = 0x7f070243;
    public static final int rect_dialogx_low_api_material_button_press = 0x7f070244;
    public static final int rect_dialogx_low_api_material_button_press_night = 0x7f070245;
    public static final int rect_dialogx_material_bkg_light = 0x7f070246;
    public static final int rect_dialogx_material_bkg_night = 0x7f070247;
    public static final int rect_dialogx_material_bottom_bkg_light = 0x7f070248;
    public static final int rect_dialogx_material_bottom_bkg_night = 0x7f070249;
    public static final int rect_dialogx_material_button_light_forword = 0x7f07024a;
    public static final int rect_dialogx_material_button_night_forword = 0x7f07024b;
    public static final int rect_dialogx_material_dialogtap = 0x7f07024c;
    public static final int rect_dialogx_material_dialogtap_night = 0x7f07024d;
    public static final int rect_dialogx_material_menu_split_divider = 0x7f07024e;
    public static final int rect_dialogx_material_menu_split_divider_night = 0x7f07024f;
    public static final int rect_dialogx_material_popnotification_bkg = 0x7f070250;
    public static final int rect_dialogx_material_popnotification_bkg_night = 0x7f070251;
    public static final int rect_dialogx_material_poptip_bkg = 0x7f070252;
    public static final int rect_dialogx_material_poptip_bkg_night = 0x7f070253;
    /**
     * Eleven selector_ names fill 0x7f070254 through 0x7f07025e. selector_main_btn is followed by
     * selector_main_btn2, then by the _pressed and _selected variants, because the digit '2' sorts
     * below the underscore.
     */
    public static final int selector_agree_check = 0x7f070254;
    public static final int selector_ai_bg_border = 0x7f070255;
    public static final int selector_good_bg_border = 0x7f070256;
    public static final int selector_main_bg_border = 0x7f070257;
    public static final int selector_main_btn = 0x7f070258;
    public static final int selector_main_btn2 = 0x7f070259;
    public static final int selector_main_btn_pressed = 0x7f07025a;
    public static final int selector_main_btn_selected = 0x7f07025b;
    public static final int selector_spk_border = 0x7f07025c;
    public static final int selector_voice_bg_border = 0x7f07025d;
    public static final int selector_voice_bg_border_active = 0x7f07025e;
    public static final int shape_divider_linear = 0x7f07025f;
    /**
     * Three tab icons of three names each fill 0x7f070260 through 0x7f070268. Each plain name
     * comes first and is followed by its _normal and _selected names, so tab_icon_center_selected
     * at 0x7f070262 is two above tab_icon_center.
     */
    public static final int tab_icon_center = 0x7f070260;
    public static final int tab_icon_center_normal = 0x7f070261;
    public static final int tab_icon_center_selected = 0x7f070262;
    public static final int tab_icon_first = 0x7f070263;
    public static final int tab_icon_first_normal = 0x7f070264;
    public static final int tab_icon_first_selected = 0x7f070265;
    public static final int tab_icon_mine = 0x7f070266;
    public static final int tab_icon_mine_normal = 0x7f070267;
    public static final int tab_icon_mine_selected = 0x7f070268;
    public static final int test_custom_background = 0x7f070269;
    /**
     * The dark and light variants are adjacent, 0x7f07026a and 0x7f07026b.
     */
    public static final int tooltip_frame_dark = 0x7f07026a;
    public static final int tooltip_frame_light = 0x7f07026b;
    public static final int utils_toast_bg = 0x7f07026c;
    /**
     * Highest id in the table, 2,131,165,806 in decimal. 0x7f07026e − 0x7f070006 = 0x268 = 616
     * steps, which confirms 617 fields, each exactly one apart.
     */
    public static final int voice_left = 0x7f07026d;
    public static final int voice_right = 0x7f07026e;

    /**
     * Public and empty; it sets nothing because every field is static and fixed at class
     * initialisation. A new R$drawable() object adds no data, and reading a field through such an
     * instance yields the same constant as reading it through the class name.
     */
    public R$drawable() {
    }
}
