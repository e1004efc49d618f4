/*
 * Holds a fixed table of named int identifiers for drawables, one public static final field per
 * name, with no methods and no mutable state. Most fields are constants set inline. Eighteen are
 * blank finals that the static initializer at the end assigns, so reading any of those first
 * causes this class to be initialized. In the order declared the values only rise, and all share
 * the upper 16 bits 0x7f08, while the lower half sometimes skips numbers between neighbours.
 * Callers only read the fields; nothing here computes, looks up or checks a value.
 */
package com.welvelix.common.ui;

/**
 * Declared final, so it cannot be subclassed, and every member is static, so no instance state
 * exists to read. The dollar sign is an ordinary identifier character in Java, so callers write
 * R$drawable followed by the field name like any other class reference.
 */
public final class R$drawable {
    /**
     * Each field with an inline initializer is a constant variable under the language rules: a
     * final primitive with a constant initializer. The compiler copies its value into every class
     * that reads it. Changing a number here therefore does not reach callers that were already
     * compiled until they are rebuilt. These fields may also serve as switch case labels and
     * annotation arguments.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080021;
    public static final int abc_action_bar_item_background_material = 0x7f080022;
    public static final int abc_btn_borderless_material = 0x7f080023;
    public static final int abc_btn_check_material = 0x7f080024;
    public static final int abc_btn_check_material_anim = 0x7f080025;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080026;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080027;
    /**
     * Values keep rising one step at a time through this run. For example,
     * abc_btn_check_to_on_mtrl_015 is 0x7f080027 and this entry is 0x7f080028. That spacing is
     * only what the listed numbers show; the class states no rule that requires it.
     */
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
     * The sequence jumps from 0x7f080076 on the line above to 0x7f080079 here. The table fixes
     * only the numbers it declares, so code must not assume that adjacent names differ by exactly
     * one.
     */
    public static final int avd_hide_password = 0x7f080079;
    public static final int avd_show_password = 0x7f08007a;
    public static final int btn_checkbox_checked_mtrl = 0x7f08008e;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008f;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080090;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080091;
    public static final int btn_radio_off_mtrl = 0x7f080095;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080096;
    public static final int btn_radio_on_mtrl = 0x7f080097;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080098;
    /**
     * Another gap: the btn_radio entries end at 0x7f080098 and this one starts at 0x7f0800b0. Each
     * field's value comes solely from its own initializer, not from its position.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0800b0;
    public static final int design_fab_background = 0x7f0800b1;
    public static final int design_ic_visibility = 0x7f0800b2;
    public static final int design_ic_visibility_off = 0x7f0800b3;
    public static final int design_password_eye = 0x7f0800b4;
    public static final int design_snackbar_background = 0x7f0800b5;
    public static final int ic_ad_close_gray = 0x7f0800d8;
    public static final int ic_mtrl_checked_circle = 0x7f08010f;
    public static final int ic_mtrl_chip_checked_black = 0x7f080110;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080111;
    public static final int ic_mtrl_chip_close_circle = 0x7f080112;
    public static final int ic_vector_drop_down_arrow = 0x7f08014a;
    /**
     * Between here and the mrb entries the lower half jumps from 0x01be to 0x0292, the widest skip
     * in the file. Ordering is still preserved.
     */
    public static final int img_google_play = 0x7f0801be;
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
    /**
     * No initializer, so this is a blank final rather than a constant. The compiler requires the
     * static block below to assign it exactly once. Other classes fetch it at run time instead of
     * having it inlined, so it cannot be used as a switch case label or annotation value, unlike
     * the inline fields around it. Its value 0x7f0802b7 still sits between the entries before and
     * after it.
     */
    public static final int page_gap;
    public static final int test_custom_background = 0x7f0803ac;
    public static final int th_bg_black_select = 0x7f0803ad;
    public static final int th_bg_dialog_list_item_select = 0x7f0803ae;
    public static final int th_bg_dialpad_cell_default_select = 0x7f0803af;
    public static final int th_bg_dialpad_cell_primary_select = 0x7f0803b0;
    /**
     * Also a blank final. The static block gives it 0x7f0803b1, which falls between
     * th_bg_dialpad_cell_primary_select at 0x7f0803b0 and th_bg_ripple_select at 0x7f0803b2, so
     * the rising sequence stays intact.
     */
    public static final int th_bg_progress_indeterminate_bar;
    public static final int th_bg_ripple_select = 0x7f0803b2;
    public static final int th_bg_shape_gray_border_promote = 0x7f0803b3;
    public static final int th_bg_shape_gray_border_promote_dark = 0x7f0803b4;
    public static final int th_bg_shape_new_flag = 0x7f0803b5;
    /**
     * The value skips from 0x7f0803b5 to 0x7f0803b9 here, leaving three numbers unused in this
     * table.
     */
    public static final int th_btn_cling_button_bg_selector = 0x7f0803b9;
    public static final int th_btn_cling_normal = 0x7f0803ba;
    public static final int th_btn_cling_pressed = 0x7f0803bb;
    public static final int th_btn_dark_selector = 0x7f0803bc;
    public static final int th_btn_disabled = 0x7f0803bd;
    public static final int th_btn_gray_border = 0x7f0803be;
    public static final int th_btn_gray_border_h = 0x7f0803bf;
    public static final int th_btn_gray_border_selector = 0x7f0803c0;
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
    /**
     * This field and the next are assigned 0x7f0803e5 and 0x7f0803e6 in the static block. Those
     * values sit directly before the inline 0x7f0803e7 of th_fab_label_background.
     */
    public static final int th_fab_bg_mini;
    public static final int th_fab_bg_normal;
    public static final int th_fab_label_background = 0x7f0803e7;
    public static final int th_holder_toggle_button = 0x7f0803e8;
    /**
     * The value skips 0x7f0803e9, going from the 0x7f0803e8 of th_holder_toggle_button to
     * 0x7f0803ea.
     */
    public static final int th_ic_circle = 0x7f0803ea;
    public static final int th_ic_pin_whats_new = 0x7f0803eb;
    /**
     * From here down to th_img_vector_star5, every field except th_ic_vector_search is a blank
     * final. The static block fills 0x7f0803ec through 0x7f0803fa around search's inline
     * 0x7f0803f1 without leaving a gap.
     */
    public static final int th_ic_vector_arrow_back;
    public static final int th_ic_vector_checked;
    public static final int th_ic_vector_failed;
    public static final int th_ic_vector_more;
    public static final int th_ic_vector_partial_checked;
    public static final int th_ic_vector_search = 0x7f0803f1;
    public static final int th_ic_vector_success;
    public static final int th_ic_vector_title_close;
    public static final int th_ic_vector_unchecked;
    public static final int th_ic_vector_warning;
    /**
     * The five star fields receive consecutive values from 0x7f0803f6 to 0x7f0803fa. For example,
     * star1 plus 2 gives 0x7f0803f8, which is star3. That arithmetic rests only on the numbers
     * assigned below; nothing in the class guarantees it.
     */
    public static final int th_img_vector_star1;
    public static final int th_img_vector_star2;
    public static final int th_img_vector_star3;
    public static final int th_img_vector_star4;
    public static final int th_img_vector_star5;
    /**
     * Inline values resume here at 0x7f0803fb, one past th_img_vector_star5, so the blank-final
     * run ends without a gap.
     */
    public static final int th_list_bg = 0x7f0803fb;
    public static final int th_menu_bg = 0x7f0803fc;
    public static final int th_menu_bg_selector = 0x7f0803fd;
    public static final int th_title_button_bg_selector = 0x7f0803fe;
    public static final int th_title_button_close = 0x7f0803ff;
    /**
     * The sequence skips 0x7f080400 after th_title_button_close and ends at 0x7f080402 with the
     * next field.
     */
    public static final int tooltip_frame_dark = 0x7f080401;
    public static final int tooltip_frame_light = 0x7f080402;

    static {
        // Runs once, when the JVM first initializes this class, for example on the first read of
        // any blank-final field. Reading only the inline constants from another class does not
        // trigger it, because those values were already copied into the caller. Each blank final
        // must be assigned exactly once or compilation fails. The order of the assignments does
        // not matter, since none reads another field.
        page_gap = 0x7f0802b7;
        // Each assignment is a plain int literal stored into a static field, so nothing in this
        // block depends on other classes or can fail at run time.
        th_bg_progress_indeterminate_bar = 0x7f0803b1;
        th_fab_bg_mini = 0x7f0803e5;
        th_fab_bg_normal = 0x7f0803e6;
        // The nine th_ic_vector assignments run from 0x7f0803ec to 0x7f0803f5 and skip 0x7f0803f1,
        // which search already holds inline.
        th_ic_vector_arrow_back = 0x7f0803ec;
        th_ic_vector_checked = 0x7f0803ed;
        th_ic_vector_failed = 0x7f0803ee;
        th_ic_vector_more = 0x7f0803ef;
        th_ic_vector_partial_checked = 0x7f0803f0;
        th_ic_vector_success = 0x7f0803f2;
        th_ic_vector_title_close = 0x7f0803f3;
        th_ic_vector_unchecked = 0x7f0803f4;
        th_ic_vector_warning = 0x7f0803f5;
        // The five star values follow directly after th_ic_vector_warning at 0x7f0803f5.
        th_img_vector_star1 = 0x7f0803f6;
        th_img_vector_star2 = 0x7f0803f7;
        th_img_vector_star3 = 0x7f0803f8;
        th_img_vector_star4 = 0x7f0803f9;
        // This is the last of the eighteen assignments. Once it runs, initialization is complete
        // and every field reads its final value.
        th_img_vector_star5 = 0x7f0803fa;
    }
}
