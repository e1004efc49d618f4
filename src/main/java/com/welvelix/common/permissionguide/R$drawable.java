/*
 * Supplies integer handles for drawable resources, following the Android R-class convention in
 * which code passes such an int to a resource lookup to get an image, shape, selector or animated
 * vector. Every member is a public static final int set from a literal, so the class keeps no
 * mutable state, has no methods and needs no call order. Fields are listed in alphabetical order
 * of name, and their values rise in that same order, with every value sharing the high half
 * 0x7f08. The resource system, not this class, decides which file a handle loads and for which
 * screen or theme.
 */
package com.welvelix.common.permissionguide;

/**
 * The dollar sign is an ordinary Java identifier character, so R$drawable is a top-level class
 * under that exact name, and source code reaches its fields as R$drawable.name.
 */
public final class R$drawable {
  /**
   * Each field is a compile-time constant, so the Java compiler copies its literal into every
   * class that reads it; after a value here changes, callers compiled earlier keep the old number
   * until they are rebuilt. Because they are constants, the fields can also serve as case labels
   * in a switch over a drawable id.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080021;
  
  /**
   * Ordering is by name alone: abc_action_bar_item_background_material gets 0x7f080022, one more
   * than abc_ab_share_pack_mtrl_alpha, because "ac" sorts after "ab", not because the two
   * drawables are related.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080022;
  
  public static final int abc_btn_borderless_material = 0x7f080023;
  
  public static final int abc_btn_check_material = 0x7f080024;
  
  /**
   * A name with an _anim suffix is its own entry beside its base name, so abc_btn_check_material
   * (0x7f080024) and abc_btn_check_material_anim (0x7f080025) are two different drawables, and the
   * reader of these fields picks one.
   */
  public static final int abc_btn_check_material_anim = 0x7f080025;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080026;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080027;
  
  public static final int abc_btn_colored_material = 0x7f080028;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f080029;
  
  public static final int abc_btn_radio_material = 0x7f08002a;
  
  public static final int abc_btn_radio_material_anim = 0x7f08002b;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08002c;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08002d;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08002e;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08002f;
  
  public static final int abc_cab_background_internal_bg = 0x7f080030;
  
  public static final int abc_cab_background_top_material = 0x7f080031;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080032;
  
  public static final int abc_control_background_material = 0x7f080033;
  
  public static final int abc_dialog_material_background = 0x7f080034;
  
  public static final int abc_edit_text_material = 0x7f080035;
  
  public static final int abc_ic_ab_back_material = 0x7f080036;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080037;
  
  public static final int abc_ic_clear_material = 0x7f080038;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080039;
  
  public static final int abc_ic_go_search_api_material = 0x7f08003a;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08003b;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08003c;
  
  public static final int abc_ic_menu_overflow_material = 0x7f08003d;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08003e;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08003f;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080040;
  
  public static final int abc_ic_search_api_material = 0x7f080041;
  
  /**
   * Names that differ only in a size suffix, such as 16dp, 36dp and 48dp, are three distinct ids
   * with adjacent values 0x7f080042 to 0x7f080044. Nothing here selects among them by screen
   * density, so the caller must name the size it wants. The holo_dark and holo_light pairs further
   * down work the same way for theme.
   */
  public static final int abc_ic_star_black_16dp = 0x7f080042;
  
  public static final int abc_ic_star_black_36dp = 0x7f080043;
  
  public static final int abc_ic_star_black_48dp = 0x7f080044;
  
  public static final int abc_ic_star_half_black_16dp = 0x7f080045;
  
  public static final int abc_ic_star_half_black_36dp = 0x7f080046;
  
  public static final int abc_ic_star_half_black_48dp = 0x7f080047;
  
  public static final int abc_ic_voice_search_api_material = 0x7f080048;
  
  public static final int abc_item_background_holo_dark = 0x7f080049;
  
  public static final int abc_item_background_holo_light = 0x7f08004a;
  
  public static final int abc_list_divider_material = 0x7f08004b;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f08004c;
  
  public static final int abc_list_focused_holo = 0x7f08004d;
  
  public static final int abc_list_longpressed_holo = 0x7f08004e;
  
  public static final int abc_list_pressed_holo_dark = 0x7f08004f;
  
  public static final int abc_list_pressed_holo_light = 0x7f080050;
  
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080051;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080052;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080053;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f080054;
  
  public static final int abc_list_selector_holo_dark = 0x7f080055;
  
  public static final int abc_list_selector_holo_light = 0x7f080056;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080057;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f080058;
  
  public static final int abc_ratingbar_indicator_material = 0x7f080059;
  
  public static final int abc_ratingbar_material = 0x7f08005a;
  
  public static final int abc_ratingbar_small_material = 0x7f08005b;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08005c;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08005d;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08005e;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08005f;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080060;
  
  public static final int abc_seekbar_thumb_material = 0x7f080061;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f080062;
  
  public static final int abc_seekbar_track_material = 0x7f080063;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080064;
  
  public static final int abc_spinner_textfield_background_material = 0x7f080065;
  
  public static final int abc_switch_thumb_material = 0x7f080066;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f080067;
  
  public static final int abc_tab_indicator_material = 0x7f080068;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080069;
  
  public static final int abc_text_cursor_material = 0x7f08006a;
  
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08006b;
  
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08006c;
  
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08006d;
  
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08006e;
  
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08006f;
  
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080070;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080071;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080072;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080073;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080074;
  
  public static final int abc_textfield_search_material = 0x7f080075;
  
  public static final int abc_vector_test = 0x7f080076;
  
  /**
   * The value jumps from 0x7f080076 on the field above to 0x7f080079 here, a step of 3, so ids are
   * not contiguous. A drawable must be reached through its own field and never computed by adding
   * an offset to a neighbour's value.
   */
  public static final int avd_hide_password = 0x7f080079;
  
  public static final int avd_show_password = 0x7f08007a;
  
  public static final int bg_shape_guide_indicator = 0x7f08007f;
  
  public static final int bg_vector_anti_killed = 0x7f080080;
  
  /**
   * Fields that differ only in a trailing _1 or _2 are separate ids, 0x7f080081 and 0x7f080082 for
   * this pair, and the same holds for the other suffixed bg_vector_anti_killed fields. Whatever
   * code reads them decides which variant to show.
   */
  public static final int bg_vector_anti_killed_other_apps_huawei_1 = 0x7f080081;
  
  public static final int bg_vector_anti_killed_other_apps_huawei_2 = 0x7f080082;
  
  public static final int bg_vector_anti_killed_other_apps_meizu = 0x7f080083;
  
  public static final int bg_vector_anti_killed_other_apps_miui = 0x7f080084;
  
  public static final int bg_vector_anti_killed_other_apps_oneplus_1 = 0x7f080085;
  
  public static final int bg_vector_anti_killed_other_apps_oneplus_2 = 0x7f080086;
  
  public static final int bg_vector_anti_killed_other_apps_oppo_1 = 0x7f080087;
  
  public static final int bg_vector_anti_killed_other_apps_oppo_2 = 0x7f080088;
  
  public static final int bg_vector_anti_killed_other_apps_vivo = 0x7f080089;
  
  /**
   * A steady state and its transition are separate resources: btn_checkbox_checked_mtrl is
   * 0x7f08008e and btn_checkbox_checked_to_unchecked_mtrl_animation is 0x7f08008f. Code that shows
   * a state and then animates away from it needs both fields.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08008e;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008f;
  
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080090;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080091;
  
  public static final int btn_radio_off_mtrl = 0x7f080095;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080096;
  
  public static final int btn_radio_on_mtrl = 0x7f080097;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080098;
  
  /**
   * Name prefixes do not map to separate value ranges: design_bottom_navigation_item_background at
   * 0x7f0800b0 follows btn_radio_on_to_off_mtrl_animation at 0x7f080098 in the same sequence, so
   * no prefix can be recognised from its number.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0800b0;
  
  public static final int design_fab_background = 0x7f0800b1;
  
  public static final int design_ic_visibility = 0x7f0800b2;
  
  public static final int design_ic_visibility_off = 0x7f0800b3;
  
  public static final int design_password_eye = 0x7f0800b4;
  
  public static final int design_snackbar_background = 0x7f0800b5;
  
  /**
   * As with every R-style id, these values are assigned when resources are built and are not
   * promised to stay the same from one build to the next. They suit lookups within a running
   * process, but not saved preferences, databases or messages to other apps.
   */
  public static final int ic_ad_close_gray = 0x7f0800d8;
  
  public static final int ic_mtrl_checked_circle = 0x7f08010f;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f080110;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f080111;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f080112;
  
  public static final int ic_vector_drop_down_arrow = 0x7f08014a;
  
  public static final int ic_vector_lamp = 0x7f080166;
  
  public static final int img_bg_permission = 0x7f0801b8;
  
  public static final int img_google_play = 0x7f0801be;
  
  public static final int img_guide_hand = 0x7f0801bf;
  
  public static final int img_shape_app_title_miui = 0x7f0801cf;
  
  public static final int img_vector_anti_killed_lock_miui = 0x7f0801d1;
  
  public static final int img_vector_anti_killed_lock_oppo = 0x7f0801d2;
  
  public static final int img_vector_anti_killed_lock_vivo = 0x7f0801d3;
  
  /**
   * mrb_star_border_icon_black_36dp jumps to 0x7f080292 from 0x7f0801d3 on the field above, a gap
   * of 191. The distance between two values says nothing about how many fields of this class lie
   * between them.
   */
  public static final int mrb_star_border_icon_black_36dp = 0x7f080292;
  
  public static final int mrb_star_icon_black_36dp = 0x7f080293;
  
  public static final int mtrl_dialog_background = 0x7f080294;
  
  public static final int mtrl_dropdown_arrow = 0x7f080295;
  
  public static final int mtrl_ic_arrow_drop_down = 0x7f080296;
  
  public static final int mtrl_ic_arrow_drop_up = 0x7f080297;
  
  public static final int mtrl_ic_cancel = 0x7f080298;
  
  public static final int mtrl_ic_error = 0x7f080299;
  
  public static final int mtrl_popupmenu_background = 0x7f08029a;
  
  public static final int mtrl_popupmenu_background_dark = 0x7f08029b;
  
  public static final int mtrl_tabs_default_indicator = 0x7f08029c;
  
  public static final int navigation_empty_icon = 0x7f0802a9;
  
  /**
   * An int id carries no type of its own, so passing one of these drawable ids where a string,
   * layout or color id is expected still compiles; only the class it is read from marks it as a
   * drawable.
   */
  public static final int notification_action_background = 0x7f0802aa;
  
  public static final int notification_bg = 0x7f0802ab;
  
  public static final int notification_bg_low = 0x7f0802ac;
  
  public static final int notification_bg_low_normal = 0x7f0802ad;
  
  public static final int notification_bg_low_pressed = 0x7f0802ae;
  
  public static final int notification_bg_normal = 0x7f0802af;
  
  public static final int notification_bg_normal_pressed = 0x7f0802b0;
  
  public static final int notification_icon_background = 0x7f0802b1;
  
  public static final int notification_template_icon_bg = 0x7f0802b2;
  
  public static final int notification_template_icon_low_bg = 0x7f0802b3;
  
  public static final int notification_tile_bg = 0x7f0802b4;
  
  public static final int notify_panel_notification_icon_bg = 0x7f0802b5;
  
  public static final int page_gap = 0x7f0802b7;
  
  public static final int test_custom_background = 0x7f0803ac;
  
  public static final int th_bg_black_select = 0x7f0803ad;
  
  public static final int th_bg_dialog_list_item_select = 0x7f0803ae;
  
  public static final int th_bg_dialpad_cell_default_select = 0x7f0803af;
  
  public static final int th_bg_dialpad_cell_primary_select = 0x7f0803b0;
  
  public static final int th_bg_progress_indeterminate_bar = 0x7f0803b1;
  
  public static final int th_bg_ripple_select = 0x7f0803b2;
  
  public static final int th_bg_shape_gray_border_promote = 0x7f0803b3;
  
  public static final int th_bg_shape_gray_border_promote_dark = 0x7f0803b4;
  
  public static final int th_bg_shape_new_flag = 0x7f0803b5;
  
  public static final int th_bg_shape_remark_label = 0x7f0803b6;
  
  public static final int th_bg_toggle_button = 0x7f0803b7;
  
  public static final int th_bg_toggle_button_off = 0x7f0803b8;
  
  public static final int th_btn_cling_button_bg_selector = 0x7f0803b9;
  
  public static final int th_btn_cling_normal = 0x7f0803ba;
  
  public static final int th_btn_cling_pressed = 0x7f0803bb;
  
  public static final int th_btn_dark_selector = 0x7f0803bc;
  
  public static final int th_btn_disabled = 0x7f0803bd;
  
  public static final int th_btn_gray_border = 0x7f0803be;
  
  public static final int th_btn_gray_border_h = 0x7f0803bf;
  
  public static final int th_btn_gray_border_selector = 0x7f0803c0;
  
  /**
   * Many th_btn_ names come in triples, for example th_btn_green, th_btn_green_h and
   * th_btn_green_selector at 0x7f0803c1, 0x7f0803c2 and 0x7f0803c3. They sit together only because
   * their names share a prefix.
   */
  public static final int th_btn_green = 0x7f0803c1;
  
  public static final int th_btn_green_h = 0x7f0803c2;
  
  public static final int th_btn_green_selector = 0x7f0803c3;
  
  public static final int th_btn_light_gray = 0x7f0803c4;
  
  public static final int th_btn_light_gray_h = 0x7f0803c5;
  
  public static final int th_btn_light_gray_selector = 0x7f0803c6;
  
  public static final int th_btn_orange = 0x7f0803c7;
  
  public static final int th_btn_orange_h = 0x7f0803c8;
  
  public static final int th_btn_orange_selector = 0x7f0803c9;
  
  public static final int th_btn_primary_color = 0x7f0803ca;
  
  public static final int th_btn_primary_color_border = 0x7f0803cb;
  
  public static final int th_btn_primary_color_border_h = 0x7f0803cc;
  
  public static final int th_btn_primary_color_border_selector = 0x7f0803cd;
  
  /**
   * Alphabetical order can split related names: th_btn_primary_color is 0x7f0803ca, the three
   * _border fields take 0x7f0803cb to 0x7f0803cd, and th_btn_primary_color_h lands at 0x7f0803ce
   * because "b" sorts before "h".
   */
  public static final int th_btn_primary_color_h = 0x7f0803ce;
  
  public static final int th_btn_primary_color_selector = 0x7f0803cf;
  
  public static final int th_btn_red = 0x7f0803d0;
  
  public static final int th_btn_red_h = 0x7f0803d1;
  
  public static final int th_btn_red_selector = 0x7f0803d2;
  
  public static final int th_btn_secondary_color = 0x7f0803d3;
  
  public static final int th_btn_secondary_color_h = 0x7f0803d4;
  
  public static final int th_btn_secondary_color_selector = 0x7f0803d5;
  
  public static final int th_btn_transparent_border = 0x7f0803d6;
  
  public static final int th_btn_transparent_border_button_text_color_selector = 0x7f0803d7;
  
  public static final int th_btn_transparent_border_h = 0x7f0803d8;
  
  public static final int th_btn_transparent_border_selector = 0x7f0803d9;
  
  public static final int th_btn_transparent_selector = 0x7f0803da;
  
  public static final int th_btn_transparent_white_bg_selector = 0x7f0803db;
  
  public static final int th_btn_transparent_white_border = 0x7f0803dc;
  
  public static final int th_btn_transparent_white_border_button_text_color_selector = 0x7f0803dd;
  
  public static final int th_btn_transparent_white_border_h = 0x7f0803de;
  
  public static final int th_btn_transparent_white_border_selector = 0x7f0803df;
  
  public static final int th_btn_yellow = 0x7f0803e0;
  
  public static final int th_btn_yellow_h = 0x7f0803e1;
  
  public static final int th_btn_yellow_selector = 0x7f0803e2;
  
  public static final int th_circle = 0x7f0803e3;
  
  public static final int th_dialog_bg_rounded_rectangle = 0x7f0803e4;
  
  public static final int th_fab_bg_mini = 0x7f0803e5;
  
  public static final int th_fab_bg_normal = 0x7f0803e6;
  
  public static final int th_fab_label_background = 0x7f0803e7;
  
  public static final int th_holder_toggle_button = 0x7f0803e8;
  
  /**
   * th_ic_check and th_ic_circle, at 0x7f0803e9 and 0x7f0803ea, are distinct from
   * th_ic_vector_checked at 0x7f0803ed; similar wording in two names does not make the fields
   * interchangeable.
   */
  public static final int th_ic_check = 0x7f0803e9;
  
  public static final int th_ic_circle = 0x7f0803ea;
  
  public static final int th_ic_pin_whats_new = 0x7f0803eb;
  
  public static final int th_ic_vector_arrow_back = 0x7f0803ec;
  
  public static final int th_ic_vector_checked = 0x7f0803ed;
  
  public static final int th_ic_vector_failed = 0x7f0803ee;
  
  public static final int th_ic_vector_more = 0x7f0803ef;
  
  public static final int th_ic_vector_partial_checked = 0x7f0803f0;
  
  public static final int th_ic_vector_search = 0x7f0803f1;
  
  public static final int th_ic_vector_success = 0x7f0803f2;
  
  public static final int th_ic_vector_title_close = 0x7f0803f3;
  
  public static final int th_ic_vector_unchecked = 0x7f0803f4;
  
  public static final int th_ic_vector_warning = 0x7f0803f5;
  
  /**
   * The five th_img_vector_star fields run from 0x7f0803f6 to 0x7f0803fa with no gaps, but only
   * because no other name sorts between them. Mapping a count from 1 to 5 onto these drawables
   * keeps working when ids shift only if it uses an explicit table of the five fields rather than
   * adding to th_img_vector_star1.
   */
  public static final int th_img_vector_star1 = 0x7f0803f6;
  
  public static final int th_img_vector_star2 = 0x7f0803f7;
  
  public static final int th_img_vector_star3 = 0x7f0803f8;
  
  public static final int th_img_vector_star4 = 0x7f0803f9;
  
  public static final int th_img_vector_star5 = 0x7f0803fa;
  
  public static final int th_list_bg = 0x7f0803fb;
  
  public static final int th_menu_bg = 0x7f0803fc;
  
  public static final int th_menu_bg_selector = 0x7f0803fd;
  
  public static final int th_title_button_bg_selector = 0x7f0803fe;
  
  public static final int th_title_button_close = 0x7f0803ff;
  
  /**
   * th_title_button_close at 0x7f0803ff and tooltip_frame_dark at 0x7f080401 skip 0x7f080400,
   * another point where neighbouring values differ by more than one.
   */
  public static final int tooltip_frame_dark = 0x7f080401;
  
  /**
   * tooltip_frame_light is the last name in alphabetical order and so holds the highest value in
   * the class, 0x7f080402.
   */
  public static final int tooltip_frame_light = 0x7f080402;
}
