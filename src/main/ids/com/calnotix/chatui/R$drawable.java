/*
 * Holds one named public static final int for each drawable in this package, as a flat lookup
 * table with no methods and no state that changes at run time. Code elsewhere reads a field such
 * as R$drawable.divider and passes the number on wherever a drawable ID is expected. All 466
 * fields are compile-time constants: javac copies each value into every class that reads it, and
 * nothing here is looked up or computed when the program runs. Because the class holds only
 * constants, there is no order in which its members must be called.
 */
package com.calnotix.chatui;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * default public one, but all members are static and no instance is needed to read them. The $ in
 * the name is an ordinary Java identifier character, so Java source refers to the class as
 * R$drawable.
 */
public final class R$drawable {
    /**
     * Each field is a compile-time constant, so a class that reads it holds a copy of the number,
     * such as 2131165190. If any value here changes, every class that reads that field must be
     * recompiled; a class that is not recompiled keeps the old number with no error. Renaming a
     * field breaks those readers when they are compiled, not when they run.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    /**
     * The values rise strictly in the same order as the fields, which are sorted alphabetically by
     * name. Every entry was checked and no two fields share a value, so a value maps back to
     * exactly one name. Up to abc_vector_test the numbers run without gaps, from 2131165190 to
     * 2131165268, which is 79 fields in a row.
     */
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * Names ending in _000 and _015 are separate constants with neighbouring values, 2131165195
     * and 2131165196. The suffix is part of the name only and does not enter into the number.
     */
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
     * The value jumps from 2131165268 to 2131165271, so two numbers in between are given to no
     * field in this class. A gap like this is never filled by the next field; the order only has
     * to rise.
     */
    public static final int avd_hide_password = 2131165271;
    public static final int avd_show_password = 2131165272;
    public static final int bar_arrows_left_black = 2131165273;
    public static final int bar_arrows_left_white = 2131165274;
    public static final int bar_drawable_placeholder = 2131165275;
    public static final int base_custom_dialog_bg = 2131165276;
    public static final int base_ic_close_black = 2131165277;
    public static final int base_ic_delete_input = 2131165278;
    /**
     * The values jump from 2131165278 to 2131165288, which leaves nine numbers unused before
     * bg_circle_gary. The misspelt name has to be used exactly as written, because any reader
     * refers to the field by this name.
     */
    public static final int bg_circle_gary = 2131165288;
    public static final int bg_circle_white = 2131165289;
    public static final int bg_edit = 2131165293;
    /**
     * The values jump from 2131165293 to 2131165310, which leaves 16 numbers unused. The two
     * bubble entries after the gap sit next to each other, at 2131165310 and 2131165311.
     */
    public static final int bg_im_left_item = 2131165310;
    public static final int bg_im_right_item = 2131165311;
    public static final int bg_message = 2131165318;
    public static final int bg_surname = 2131165324;
    public static final int bg_version_btn = 2131165327;
    public static final int bg_version_dialog = 2131165328;
    /**
     * The values jump from 2131165328 to 2131165336. The eight checkbox and radio entries that
     * follow run without gaps up to 2131165343, and the two dialogx button entries continue at
     * 2131165344 and 2131165345.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165336;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165337;
    public static final int btn_checkbox_unchecked_mtrl = 2131165338;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165339;
    public static final int btn_radio_off_mtrl = 2131165340;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165341;
    public static final int btn_radio_on_mtrl = 2131165342;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165343;
    public static final int button_dialogx_material_light = 2131165344;
    public static final int button_dialogx_material_night = 2131165345;
    /**
     * After this entry the values skip to 2131165353 for corners_edit, which leaves two numbers
     * unused between 2131165350 and 2131165353.
     */
    public static final int compose_emotion_delete = 2131165350;
    public static final int corners_edit = 2131165353;
    public static final int corners_edit_gray = 2131165354;
    public static final int corners_edit_white = 2131165355;
    public static final int custom_toast_bg = 2131165358;
    public static final int design_bottom_navigation_item_background = 2131165359;
    public static final int design_fab_background = 2131165360;
    public static final int design_ic_visibility = 2131165361;
    public static final int design_ic_visibility_off = 2131165362;
    public static final int design_password_eye = 2131165363;
    public static final int design_snackbar_background = 2131165364;
    public static final int divider = 2131165365;
    /**
     * The emotion entries run without gaps from 2131165366 to 2131165645. That is 280 fields, or
     * 140 pairs, and each pair is a plain name followed by the same name with _gif.
     */
    public static final int emotion_aini = 2131165366;
    /**
     * In every pair, the _gif field is exactly one more than its plain field: 2131165367 here
     * against 2131165366 for emotion_aini. Since the block starts on an even number, every plain
     * name gets an even value and every _gif name an odd one, all the way to emotion_zuotaiji
     * 2131165644 and emotion_zuotaiji_gif 2131165645. Nothing in this class enforces that spacing,
     * so it holds only for the values as listed.
     */
    public static final int emotion_aini_gif = 2131165367;
    public static final int emotion_aiqing = 2131165368;
    public static final int emotion_aiqing_gif = 2131165369;
    public static final int emotion_aixin = 2131165370;
    public static final int emotion_aixin_gif = 2131165371;
    public static final int emotion_aoman = 2131165372;
    public static final int emotion_aoman_gif = 2131165373;
    public static final int emotion_baiyan = 2131165374;
    public static final int emotion_baiyan_gif = 2131165375;
    public static final int emotion_bangbangtang = 2131165376;
    public static final int emotion_bangbangtang_gif = 2131165377;
    public static final int emotion_baobao = 2131165378;
    public static final int emotion_baobao_gif = 2131165379;
    public static final int emotion_baojing = 2131165380;
    public static final int emotion_baojing_gif = 2131165381;
    public static final int emotion_baoquan = 2131165382;
    public static final int emotion_baoquan_gif = 2131165383;
    public static final int emotion_bianbian = 2131165384;
    public static final int emotion_bianbian_gif = 2131165385;
    public static final int emotion_bianpao = 2131165386;
    public static final int emotion_bianpao_gif = 2131165387;
    public static final int emotion_biezui = 2131165388;
    public static final int emotion_biezui_gif = 2131165389;
    public static final int emotion_bishi = 2131165390;
    public static final int emotion_bishi_gif = 2131165391;
    public static final int emotion_bizui = 2131165392;
    public static final int emotion_bizui_gif = 2131165393;
    public static final int emotion_cahan = 2131165394;
    public static final int emotion_cahan_gif = 2131165395;
    public static final int emotion_caidao = 2131165396;
    public static final int emotion_caidao_gif = 2131165397;
    public static final int emotion_caiqiu = 2131165398;
    public static final int emotion_caiqiu_gif = 2131165399;
    public static final int emotion_chajing = 2131165400;
    public static final int emotion_chajing_gif = 2131165401;
    public static final int emotion_chaopiao = 2131165402;
    public static final int emotion_chaopiao_gif = 2131165403;
    public static final int emotion_chexiang = 2131165404;
    public static final int emotion_chexiang_gif = 2131165405;
    public static final int emotion_ciya = 2131165406;
    public static final int emotion_ciya_gif = 2131165407;
    public static final int emotion_dabing = 2131165408;
    public static final int emotion_dabing_gif = 2131165409;
    public static final int emotion_daku = 2131165410;
    public static final int emotion_daku_gif = 2131165411;
    public static final int emotion_dangao = 2131165412;
    public static final int emotion_dangao_gif = 2131165413;
    public static final int emotion_dao = 2131165414;
    public static final int emotion_dao_gif = 2131165415;
    public static final int emotion_dashan = 2131165416;
    public static final int emotion_dashan_gif = 2131165417;
    public static final int emotion_dashuai = 2131165418;
    public static final int emotion_dashuai_gif = 2131165419;
    public static final int emotion_denglong = 2131165420;
    public static final int emotion_denglong_gif = 2131165421;
    public static final int emotion_dengpao = 2131165422;
    public static final int emotion_dengpao_gif = 2131165423;
    public static final int emotion_deyi = 2131165424;
    public static final int emotion_deyi_gif = 2131165425;
    public static final int emotion_diaoxie = 2131165426;
    public static final int emotion_diaoxie_gif = 2131165427;
    public static final int emotion_duoyun = 2131165428;
    public static final int emotion_duoyun_gif = 2131165429;
    public static final int emotion_facai = 2131165430;
    public static final int emotion_facai_gif = 2131165431;
    public static final int emotion_fadai = 2131165432;
    public static final int emotion_fadai_gif = 2131165433;
    public static final int emotion_fadou = 2131165434;
    public static final int emotion_fadou_gif = 2131165435;
    public static final int emotion_fakuang = 2131165436;
    public static final int emotion_fakuang_gif = 2131165437;
    public static final int emotion_fan = 2131165438;
    public static final int emotion_fan_gif = 2131165439;
    public static final int emotion_fanu = 2131165440;
    public static final int emotion_fanu_gif = 2131165441;
    public static final int emotion_feiji = 2131165442;
    public static final int emotion_feiji_gif = 2131165443;
    public static final int emotion_feiwen = 2131165444;
    public static final int emotion_feiwen_gif = 2131165445;
    public static final int emotion_fendou = 2131165446;
    public static final int emotion_fendou_gif = 2131165447;
    public static final int emotion_fengche = 2131165448;
    public static final int emotion_fengche_gif = 2131165449;
    public static final int emotion_ganga = 2131165450;
    public static final int emotion_ganga_gif = 2131165451;
    public static final int emotion_gouwu = 2131165452;
    public static final int emotion_gouwu_gif = 2131165453;
    public static final int emotion_gouying = 2131165454;
    public static final int emotion_gouying_gif = 2131165455;
    public static final int emotion_guzhang = 2131165456;
    public static final int emotion_guzhang_gif = 2131165457;
    public static final int emotion_haixiu = 2131165458;
    public static final int emotion_haixiu_gif = 2131165459;
    public static final int emotion_hanxiao = 2131165460;
    public static final int emotion_hanxiao_gif = 2131165461;
    public static final int emotion_haqian = 2131165462;
    public static final int emotion_haqian_gif = 2131165463;
    public static final int emotion_hecai = 2131165464;
    public static final int emotion_hecai_gif = 2131165465;
    public static final int emotion_henai = 2131165466;
    public static final int emotion_henai_gif = 2131165467;
    public static final int emotion_huaixiao = 2131165468;
    public static final int emotion_huaixiao_gif = 2131165469;
    public static final int emotion_huishou = 2131165470;
    public static final int emotion_huishou_gif = 2131165471;
    public static final int emotion_huitou = 2131165472;
    public static final int emotion_huitou_gif = 2131165473;
    public static final int emotion_jidong = 2131165474;
    public static final int emotion_jidong_gif = 2131165475;
    public static final int emotion_jie = 2131165476;
    public static final int emotion_jie_gif = 2131165477;
    public static final int emotion_jiewu = 2131165478;
    public static final int emotion_jiewu_gif = 2131165479;
    public static final int emotion_jingkong = 2131165480;
    public static final int emotion_jingkong_gif = 2131165481;
    public static final int emotion_jingya = 2131165482;
    public static final int emotion_jingya_gif = 2131165483;
    public static final int emotion_kafei = 2131165484;
    public static final int emotion_kafei_gif = 2131165485;
    public static final int emotion_kaiche = 2131165486;
    public static final int emotion_kaiche_gif = 2131165487;
    public static final int emotion_keai = 2131165488;
    public static final int emotion_keai_gif = 2131165489;
    public static final int emotion_kelian = 2131165490;
    public static final int emotion_kelian_gif = 2131165491;
    public static final int emotion_ketou = 2131165492;
    public static final int emotion_ketou_gif = 2131165493;
    public static final int emotion_kge = 2131165494;
    public static final int emotion_kge_gif = 2131165495;
    public static final int emotion_koubi = 2131165496;
    public static final int emotion_koubi_gif = 2131165497;
    public static final int emotion_ku = 2131165498;
    public static final int emotion_ku_gif = 2131165499;
    public static final int emotion_kuaikule = 2131165500;
    public static final int emotion_kuaikule_gif = 2131165501;
    public static final int emotion_kulou = 2131165502;
    public static final int emotion_kulou_gif = 2131165503;
    public static final int emotion_kun = 2131165504;
    public static final int emotion_kun_gif = 2131165505;
    public static final int emotion_lanqiu = 2131165506;
    public static final int emotion_lanqiu_gif = 2131165507;
    public static final int emotion_lenghan = 2131165508;
    public static final int emotion_lenghan_gif = 2131165509;
    public static final int emotion_liuhan = 2131165510;
    public static final int emotion_liuhan_gif = 2131165511;
    public static final int emotion_liulei = 2131165512;
    public static final int emotion_liulei_gif = 2131165513;
    public static final int emotion_liwu = 2131165514;
    public static final int emotion_liwu_gif = 2131165515;
    public static final int emotion_meigui = 2131165516;
    public static final int emotion_meigui_gif = 2131165517;
    public static final int emotion_nanguo = 2131165518;
    public static final int emotion_nanguo_gif = 2131165519;
    public static final int emotion_naozhong = 2131165520;
    public static final int emotion_naozhong_gif = 2131165521;
    /**
     * emotion_no and emotion_ok are ordinary pair members, 2131165522 and 2131165524. Their _gif
     * partners are 2131165523 and 2131165525, following the same plus-one pattern.
     */
    public static final int emotion_no = 2131165522;
    public static final int emotion_no_gif = 2131165523;
    public static final int emotion_ok = 2131165524;
    public static final int emotion_ok_gif = 2131165525;
    public static final int emotion_ouhuo = 2131165526;
    public static final int emotion_ouhuo_gif = 2131165527;
    public static final int emotion_pachong = 2131165528;
    public static final int emotion_pachong_gif = 2131165529;
    public static final int emotion_pijiu = 2131165530;
    public static final int emotion_pijiu_gif = 2131165531;
    public static final int emotion_pingpang = 2131165532;
    public static final int emotion_pingpang_gif = 2131165533;
    public static final int emotion_qiang = 2131165534;
    public static final int emotion_qiang_gif = 2131165535;
    public static final int emotion_qiaoda = 2131165536;
    public static final int emotion_qiaoda_gif = 2131165537;
    public static final int emotion_qidao = 2131165538;
    public static final int emotion_qidao_gif = 2131165539;
    public static final int emotion_qingwa = 2131165540;
    public static final int emotion_qingwa_gif = 2131165541;
    public static final int emotion_qinqin = 2131165542;
    public static final int emotion_qinqin_gif = 2131165543;
    public static final int emotion_qiudale = 2131165544;
    public static final int emotion_qiudale_gif = 2131165545;
    public static final int emotion_quantou = 2131165546;
    public static final int emotion_quantou_gif = 2131165547;
    public static final int emotion_ruo = 2131165548;
    public static final int emotion_ruo_gif = 2131165549;
    public static final int emotion_se = 2131165550;
    public static final int emotion_se_gif = 2131165551;
    public static final int emotion_shafa = 2131165552;
    public static final int emotion_shafa_gif = 2131165553;
    public static final int emotion_shandian = 2131165554;
    public static final int emotion_shandian_gif = 2131165555;
    public static final int emotion_shengli = 2131165556;
    public static final int emotion_shengli_gif = 2131165557;
    public static final int emotion_shiai = 2131165558;
    public static final int emotion_shiai_gif = 2131165559;
    public static final int emotion_shouqiang = 2131165560;
    public static final int emotion_shouqiang_gif = 2131165561;
    public static final int emotion_shuai = 2131165562;
    public static final int emotion_shuai_gif = 2131165563;
    public static final int emotion_shuangxi = 2131165564;
    public static final int emotion_shuangxi_gif = 2131165565;
    public static final int emotion_shui = 2131165566;
    public static final int emotion_shui_gif = 2131165567;
    public static final int emotion_taiyang = 2131165568;
    public static final int emotion_taiyang_gif = 2131165569;
    public static final int emotion_tiaopi = 2131165570;
    public static final int emotion_tiaopi_gif = 2131165571;
    public static final int emotion_tiaosheng = 2131165572;
    public static final int emotion_tiaosheng_gif = 2131165573;
    public static final int emotion_tiaotiao = 2131165574;
    public static final int emotion_tiaotiao_gif = 2131165575;
    public static final int emotion_touxiao = 2131165576;
    public static final int emotion_touxiao_gif = 2131165577;
    public static final int emotion_tu = 2131165578;
    public static final int emotion_tu_gif = 2131165579;
    public static final int emotion_weiqu = 2131165580;
    public static final int emotion_weiqu_gif = 2131165581;
    public static final int emotion_weixiao = 2131165582;
    public static final int emotion_weixiao_gif = 2131165583;
    public static final int emotion_woshou = 2131165584;
    public static final int emotion_woshou_gif = 2131165585;
    public static final int emotion_xia = 2131165586;
    public static final int emotion_xia_gif = 2131165587;
    public static final int emotion_xiamian = 2131165588;
    public static final int emotion_xiamian_gif = 2131165589;
    public static final int emotion_xiangjiao = 2131165590;
    public static final int emotion_xiangjiao_gif = 2131165591;
    public static final int emotion_xianwen = 2131165592;
    public static final int emotion_xianwen_gif = 2131165593;
    public static final int emotion_xiayu = 2131165594;
    public static final int emotion_xiayu_gif = 2131165595;
    public static final int emotion_xigua = 2131165596;
    public static final int emotion_xigua_gif = 2131165597;
    public static final int emotion_xinsui = 2131165598;
    public static final int emotion_xinsui_gif = 2131165599;
    public static final int emotion_xiongmao = 2131165600;
    public static final int emotion_xiongmao_gif = 2131165601;
    public static final int emotion_xu = 2131165602;
    public static final int emotion_xu_gif = 2131165603;
    public static final int emotion_yao = 2131165604;
    public static final int emotion_yao_gif = 2131165605;
    public static final int emotion_yingxian = 2131165606;
    public static final int emotion_yingxian_gif = 2131165607;
    public static final int emotion_yiwen = 2131165608;
    public static final int emotion_yiwen_gif = 2131165609;
    public static final int emotion_youchexiang = 2131165610;
    public static final int emotion_youchexiang_gif = 2131165611;
    public static final int emotion_youhengheng = 2131165612;
    public static final int emotion_youhengheng_gif = 2131165613;
    public static final int emotion_youjian = 2131165614;
    public static final int emotion_youjian_gif = 2131165615;
    public static final int emotion_youtaiji = 2131165616;
    public static final int emotion_youtaiji_gif = 2131165617;
    public static final int emotion_yueliang = 2131165618;
    public static final int emotion_yueliang_gif = 2131165619;
    public static final int emotion_yun = 2131165620;
    public static final int emotion_yun_gif = 2131165621;
    public static final int emotion_zaijian = 2131165622;
    public static final int emotion_zaijian_gif = 2131165623;
    public static final int emotion_zhadan = 2131165624;
    public static final int emotion_zhadan_gif = 2131165625;
    public static final int emotion_zhijing = 2131165626;
    public static final int emotion_zhijing_gif = 2131165627;
    public static final int emotion_zhuakuang = 2131165628;
    public static final int emotion_zhuakuang_gif = 2131165629;
    public static final int emotion_zhuanjie = 2131165630;
    public static final int emotion_zhuanjie_gif = 2131165631;
    public static final int emotion_zhuanquan = 2131165632;
    public static final int emotion_zhuanquan_gif = 2131165633;
    public static final int emotion_zhuqiu = 2131165634;
    public static final int emotion_zhuqiu_gif = 2131165635;
    public static final int emotion_zhutou = 2131165636;
    public static final int emotion_zhutou_gif = 2131165637;
    public static final int emotion_zouma = 2131165638;
    public static final int emotion_zouma_gif = 2131165639;
    public static final int emotion_zuochetou = 2131165640;
    public static final int emotion_zuochetou_gif = 2131165641;
    public static final int emotion_zuohengheng = 2131165642;
    public static final int emotion_zuohengheng_gif = 2131165643;
    public static final int emotion_zuotaiji = 2131165644;
    public static final int emotion_zuotaiji_gif = 2131165645;
    /**
     * The emotion block ends at 2131165645, and the values jump to 2131165650. Four numbers are
     * unused between the last _gif field and this one.
     */
    public static final int ic_back_black = 2131165650;
    public static final int ic_clock_black_24dp = 2131165651;
    /**
     * The ic_ entries are spaced unevenly, as in 2131165651, 2131165653, 2131165655 and
     * 2131165658. The only run without gaps is the four mtrl chip entries, from 2131165658 to
     * 2131165661.
     */
    public static final int ic_header = 2131165653;
    public static final int ic_keyboard_black_24dp = 2131165655;
    public static final int ic_mtrl_checked_circle = 2131165658;
    public static final int ic_mtrl_chip_checked_black = 2131165659;
    public static final int ic_mtrl_chip_checked_circle = 2131165660;
    public static final int ic_mtrl_chip_close_circle = 2131165661;
    public static final int ic_right_white_open = 2131165663;
    /**
     * ic_white_back is 2131165666. The next field, material_cursor_drawable, is 2131165728, so 61
     * numbers in between are unused. This is the largest gap in the class.
     */
    public static final int ic_white_back = 2131165666;
    /**
     * From here the values run without gaps from 2131165728 to 2131165779: 52 fields, ending at
     * rect_dialogx_material_poptip_bkg_night.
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
     * msg_state_fail_resend continues straight on from the last material_ entry, 2131165737, to
     * 2131165738. The alphabetical order of the names carries on across the change of prefix with
     * no gap.
     */
    public static final int msg_state_fail_resend = 2131165738;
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
    public static final int record_microphone = 2131165761;
    public static final int record_microphone_bj = 2131165762;
    /**
     * The rect_dialogx entries hold 17 fields with values 2131165763 to 2131165779.
     */
    public static final int rect_dialogx_defalut_edittxt_cursor = 2131165763;
    /**
     * Most of these names come in light and night pairs, and the night field is one more than its
     * partner: 2131165764 here and 2131165765 on the next line. That spacing comes from the
     * alphabetical order of the names, not from any rule in the code.
     */
    public static final int rect_dialogx_low_api_material_button_press = 2131165764;
    public static final int rect_dialogx_low_api_material_button_press_night = 2131165765;
    public static final int rect_dialogx_material_bkg_light = 2131165766;
    public static final int rect_dialogx_material_bkg_night = 2131165767;
    public static final int rect_dialogx_material_bottom_bkg_light = 2131165768;
    public static final int rect_dialogx_material_bottom_bkg_night = 2131165769;
    /**
     * The forword pair is sorted by the words light and night in the middle of the name, not at
     * the end. So rect_dialogx_material_button_light_forword is 2131165770 and
     * rect_dialogx_material_button_night_forword is 2131165771.
     */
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
     * The values jump from 2131165779 to 2131165801, which leaves 21 numbers unused before
     * test_custom_background.
     */
    public static final int test_custom_background = 2131165801;
    public static final int tooltip_frame_dark = 2131165802;
    public static final int tooltip_frame_light = 2131165803;
    public static final int utils_toast_bg = 2131165804;
    public static final int voice_left = 2131165805;
    /**
     * voice_right is the last and highest value, 2131165806. From 2131165190 to 2131165806 there
     * are 617 numbers. The 466 fields use 466 of them, which leaves 151 in the gaps noted above.
     */
    public static final int voice_right = 2131165806;
}
