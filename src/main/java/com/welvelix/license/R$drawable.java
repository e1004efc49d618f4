/*
 * Holds integer IDs for drawable resources as public static final int constants, so other code can
 * name a drawable by a Java identifier instead of a raw number. Each constant is read on its own
 * and no method combines them, so the class only matters as a lookup table. Most fields get their
 * values from initializers in their declarations. Three fields are blank finals set in separate
 * static blocks near the end. Those three are filled in when the class is initialized, so every
 * read of them happens after that step.
 */
package com.welvelix.license;

/**
 * The class is final and has no methods, so it acts only as a namespace for constants. Fields with
 * a literal initializer are compile-time constants under Java rules. Other classes copy their
 * values into their own compiled code at build time. If any value here changes, every class that
 * reads it must be recompiled, or it will keep the old number.
 */
public final class R$drawable {

    /**
     * Each ID follows the Android package/type/entry layout. For example, 2131230753 is
     * 0x7F080021: the top byte is 0x7F, the next byte is 0x08, and the low 16 bits hold entry
     * 0x0021, which is 33. Every value in this class falls between 2131230720 and 2131296255, so
     * all of them share the high half 0x7F08.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230753; // drawable:abc_ab_share_pack_mtrl_alpha
    public static final int abc_action_bar_item_background_material = 2131230754; // drawable:abc_action_bar_item_background_material
    public static final int abc_btn_borderless_material = 2131230755; // drawable:abc_btn_borderless_material
    public static final int abc_btn_check_material = 2131230756; // drawable:abc_btn_check_material
    public static final int abc_btn_check_material_anim = 2131230757; // drawable:abc_btn_check_material_anim
    /**
     * The digits in this name and the next one (000 and 015) are not tied to the IDs. The two
     * values, 2131230758 and 2131230759, differ by one, not by fifteen. Callers must take each ID
     * from its own constant and must not derive it from the suffix.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230758; // drawable:abc_btn_check_to_on_mtrl_000
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230759; // drawable:abc_btn_check_to_on_mtrl_015
    public static final int abc_btn_colored_material = 2131230760; // drawable:abc_btn_colored_material
    public static final int abc_btn_default_mtrl_shape = 2131230761; // drawable:abc_btn_default_mtrl_shape
    public static final int abc_btn_radio_material = 2131230762; // drawable:abc_btn_radio_material
    public static final int abc_btn_radio_material_anim = 2131230763; // drawable:abc_btn_radio_material_anim
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230764; // drawable:abc_btn_radio_to_on_mtrl_000
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230765; // drawable:abc_btn_radio_to_on_mtrl_015
    /**
     * As with the check frames above, the suffixes 00001 and 00012 do not predict the IDs. The two
     * values, 2131230766 and 2131230767, are simply adjacent.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230766; // drawable:abc_btn_switch_to_on_mtrl_00001
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230767; // drawable:abc_btn_switch_to_on_mtrl_00012
    public static final int abc_cab_background_internal_bg = 2131230768; // drawable:abc_cab_background_internal_bg
    public static final int abc_cab_background_top_material = 2131230769; // drawable:abc_cab_background_top_material
    public static final int abc_cab_background_top_mtrl_alpha = 2131230770; // drawable:abc_cab_background_top_mtrl_alpha
    public static final int abc_control_background_material = 2131230771; // drawable:abc_control_background_material
    public static final int abc_dialog_material_background = 2131230772; // drawable:abc_dialog_material_background
    public static final int abc_edit_text_material = 2131230773; // drawable:abc_edit_text_material
    public static final int abc_ic_ab_back_material = 2131230774; // drawable:abc_ic_ab_back_material
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230775; // drawable:abc_ic_arrow_drop_right_black_24dp
    public static final int abc_ic_clear_material = 2131230776; // drawable:abc_ic_clear_material
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230777; // drawable:abc_ic_commit_search_api_mtrl_alpha
    public static final int abc_ic_go_search_api_material = 2131230778; // drawable:abc_ic_go_search_api_material
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230779; // drawable:abc_ic_menu_copy_mtrl_am_alpha
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230780; // drawable:abc_ic_menu_cut_mtrl_alpha
    public static final int abc_ic_menu_overflow_material = 2131230781; // drawable:abc_ic_menu_overflow_material
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230782; // drawable:abc_ic_menu_paste_mtrl_am_alpha
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230783; // drawable:abc_ic_menu_selectall_mtrl_alpha
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230784; // drawable:abc_ic_menu_share_mtrl_alpha
    public static final int abc_ic_search_api_material = 2131230785; // drawable:abc_ic_search_api_material
    public static final int abc_ic_star_black_16dp = 2131230786; // drawable:abc_ic_star_black_16dp
    public static final int abc_ic_star_black_36dp = 2131230787; // drawable:abc_ic_star_black_36dp
    public static final int abc_ic_star_black_48dp = 2131230788; // drawable:abc_ic_star_black_48dp
    public static final int abc_ic_star_half_black_16dp = 2131230789; // drawable:abc_ic_star_half_black_16dp
    public static final int abc_ic_star_half_black_36dp = 2131230790; // drawable:abc_ic_star_half_black_36dp
    public static final int abc_ic_star_half_black_48dp = 2131230791; // drawable:abc_ic_star_half_black_48dp
    public static final int abc_ic_voice_search_api_material = 2131230792; // drawable:abc_ic_voice_search_api_material
    public static final int abc_item_background_holo_dark = 2131230793; // drawable:abc_item_background_holo_dark
    public static final int abc_item_background_holo_light = 2131230794; // drawable:abc_item_background_holo_light
    public static final int abc_list_divider_material = 2131230795; // drawable:abc_list_divider_material
    public static final int abc_list_divider_mtrl_alpha = 2131230796; // drawable:abc_list_divider_mtrl_alpha
    public static final int abc_list_focused_holo = 2131230797; // drawable:abc_list_focused_holo
    public static final int abc_list_longpressed_holo = 2131230798; // drawable:abc_list_longpressed_holo
    public static final int abc_list_pressed_holo_dark = 2131230799; // drawable:abc_list_pressed_holo_dark
    public static final int abc_list_pressed_holo_light = 2131230800; // drawable:abc_list_pressed_holo_light
    public static final int abc_list_selector_background_transition_holo_dark = 2131230801; // drawable:abc_list_selector_background_transition_holo_dark
    public static final int abc_list_selector_background_transition_holo_light = 2131230802; // drawable:abc_list_selector_background_transition_holo_light
    public static final int abc_list_selector_disabled_holo_dark = 2131230803; // drawable:abc_list_selector_disabled_holo_dark
    public static final int abc_list_selector_disabled_holo_light = 2131230804; // drawable:abc_list_selector_disabled_holo_light
    public static final int abc_list_selector_holo_dark = 2131230805; // drawable:abc_list_selector_holo_dark
    public static final int abc_list_selector_holo_light = 2131230806; // drawable:abc_list_selector_holo_light
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230807; // drawable:abc_menu_hardkey_panel_mtrl_mult
    public static final int abc_popup_background_mtrl_mult = 2131230808; // drawable:abc_popup_background_mtrl_mult
    /**
     * These three rating-bar IDs, 2131230809 to 2131230811, happen to be adjacent. Nothing in the
     * class promises that they stay so, so code should name each one directly.
     */
    public static final int abc_ratingbar_indicator_material = 2131230809; // drawable:abc_ratingbar_indicator_material
    public static final int abc_ratingbar_material = 2131230810; // drawable:abc_ratingbar_material
    public static final int abc_ratingbar_small_material = 2131230811; // drawable:abc_ratingbar_small_material
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230812; // drawable:abc_scrubber_control_off_mtrl_alpha
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230813; // drawable:abc_scrubber_control_to_pressed_mtrl_000
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230814; // drawable:abc_scrubber_control_to_pressed_mtrl_005
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230815; // drawable:abc_scrubber_primary_mtrl_alpha
    public static final int abc_scrubber_track_mtrl_alpha = 2131230816; // drawable:abc_scrubber_track_mtrl_alpha
    public static final int abc_seekbar_thumb_material = 2131230817; // drawable:abc_seekbar_thumb_material
    public static final int abc_seekbar_tick_mark_material = 2131230818; // drawable:abc_seekbar_tick_mark_material
    public static final int abc_seekbar_track_material = 2131230819; // drawable:abc_seekbar_track_material
    public static final int abc_spinner_mtrl_am_alpha = 2131230820; // drawable:abc_spinner_mtrl_am_alpha
    public static final int abc_spinner_textfield_background_material = 2131230821; // drawable:abc_spinner_textfield_background_material
    public static final int abc_switch_thumb_material = 2131230822; // drawable:abc_switch_thumb_material
    public static final int abc_switch_track_mtrl_alpha = 2131230823; // drawable:abc_switch_track_mtrl_alpha
    public static final int abc_tab_indicator_material = 2131230824; // drawable:abc_tab_indicator_material
    public static final int abc_tab_indicator_mtrl_alpha = 2131230825; // drawable:abc_tab_indicator_mtrl_alpha
    public static final int abc_text_cursor_material = 2131230826; // drawable:abc_text_cursor_material
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230827; // drawable:abc_text_select_handle_left_mtrl_dark
    public static final int abc_text_select_handle_left_mtrl_light = 2131230828; // drawable:abc_text_select_handle_left_mtrl_light
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230829; // drawable:abc_text_select_handle_middle_mtrl_dark
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230830; // drawable:abc_text_select_handle_middle_mtrl_light
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230831; // drawable:abc_text_select_handle_right_mtrl_dark
    public static final int abc_text_select_handle_right_mtrl_light = 2131230832; // drawable:abc_text_select_handle_right_mtrl_light
    public static final int abc_textfield_activated_mtrl_alpha = 2131230833; // drawable:abc_textfield_activated_mtrl_alpha
    public static final int abc_textfield_default_mtrl_alpha = 2131230834; // drawable:abc_textfield_default_mtrl_alpha
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230835; // drawable:abc_textfield_search_activated_mtrl_alpha
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230836; // drawable:abc_textfield_search_default_mtrl_alpha
    public static final int abc_textfield_search_material = 2131230837; // drawable:abc_textfield_search_material
    /**
     * This entry closes an unbroken run that starts with the first field. The 86 constants from
     * 2131230753 to 2131230838 rise by exactly one each. That holds only inside this run, as the
     * next field shows.
     */
    public static final int abc_vector_test = 2131230838; // drawable:abc_vector_test

    /**
     * The value jumps from 2131230838 to 2131230841 here, so two neighbours in this class can
     * differ by more than one. Code must never find a drawable by adding an offset to another
     * constant.
     */
    public static final int avd_hide_password = 2131230841; // drawable:avd_hide_password
    public static final int avd_show_password = 2131230842; // drawable:avd_show_password

    /**
     * Another gap: the previous field ends at 2131230842 and this one starts at 2131230862, a step
     * of 20. The checkbox entries that follow then run without gaps up to 2131230866.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230862; // drawable:btn_checkbox_checked_mtrl
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230863; // drawable:btn_checkbox_checked_to_unchecked_mtrl_animation
    public static final int btn_checkbox_unchecked_mtrl = 2131230864; // drawable:btn_checkbox_unchecked_mtrl
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230865; // drawable:btn_checkbox_unchecked_to_checked_mtrl_animation
    public static final int btn_fullscreen_close = 2131230866; // drawable:btn_fullscreen_close

    /**
     * The radio-button entries resume at 2131230869, three above btn_fullscreen_close at
     * 2131230866. The four values here then run without gaps up to 2131230872.
     */
    public static final int btn_radio_off_mtrl = 2131230869; // drawable:btn_radio_off_mtrl
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230870; // drawable:btn_radio_off_to_on_mtrl_animation
    public static final int btn_radio_on_mtrl = 2131230871; // drawable:btn_radio_on_mtrl
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230872; // drawable:btn_radio_on_to_off_mtrl_animation

    /**
     * These design entries start at 2131230896, which is 24 above the last radio-button value. The
     * six of them run without gaps up to 2131230901.
     */
    public static final int design_bottom_navigation_item_background = 2131230896; // drawable:design_bottom_navigation_item_background
    public static final int design_fab_background = 2131230897; // drawable:design_fab_background
    public static final int design_ic_visibility = 2131230898; // drawable:design_ic_visibility
    public static final int design_ic_visibility_off = 2131230899; // drawable:design_ic_visibility_off
    public static final int design_password_eye = 2131230900; // drawable:design_password_eye
    public static final int design_snackbar_background = 2131230901; // drawable:design_snackbar_background

    /**
     * This value and the next differ by 55 (2131230936 to 2131230991). Fields grouped together
     * here can still be far apart in ID space.
     */
    public static final int ic_ad_close_gray = 2131230936; // drawable:ic_ad_close_gray
    public static final int ic_mtrl_checked_circle = 2131230991; // drawable:ic_mtrl_checked_circle
    public static final int ic_mtrl_chip_checked_black = 2131230992; // drawable:ic_mtrl_chip_checked_black
    public static final int ic_mtrl_chip_checked_circle = 2131230993; // drawable:ic_mtrl_chip_checked_circle
    public static final int ic_mtrl_chip_close_circle = 2131230994; // drawable:ic_mtrl_chip_close_circle
    /**
     * This ID, 2131231050, is 56 above ic_mtrl_chip_close_circle at 2131230994, even though the
     * two fields sit on adjacent lines.
     */
    public static final int ic_vector_drop_down_arrow = 2131231050; // drawable:ic_vector_drop_down_arrow

    /**
     * The two mark icons, 2131231082 and 2131231083, are adjacent, but nothing ties them to
     * ic_vector_drop_down_arrow at 2131231050.
     */
    public static final int ic_vector_mark = 2131231082; // drawable:ic_vector_mark
    public static final int ic_vector_mark_more = 2131231083; // drawable:ic_vector_mark_more

    public static final int ic_vector_title_noad = 2131231129; // drawable:ic_vector_title_noad
    /**
     * img_bg_hot and img_bg_hot_rtl hold adjacent values, 2131231158 and 2131231159. They are
     * still two separate resources, and each must be picked by its own constant.
     */
    public static final int img_bg_hot = 2131231158; // drawable:img_bg_hot
    public static final int img_bg_hot_rtl = 2131231159; // drawable:img_bg_hot_rtl
    public static final int img_google_play = 2131231166; // drawable:img_google_play

    /**
     * img_vector_no_ads is 2131231191. The three blank-final fields declared lower down take
     * values around it: 2131231188 below it, then 2131231192 and 2131231193 just above it.
     */
    public static final int img_vector_no_ads = 2131231191; // drawable:img_vector_no_ads

    /**
     * The two mrb star icons, 2131231378 and 2131231379, are immediately followed by the mtrl run.
     * That run climbs without gaps from 2131231380 to 2131231388.
     */
    public static final int mrb_star_border_icon_black_36dp = 2131231378; // drawable:mrb_star_border_icon_black_36dp
    public static final int mrb_star_icon_black_36dp = 2131231379; // drawable:mrb_star_icon_black_36dp
    public static final int mtrl_dialog_background = 2131231380; // drawable:mtrl_dialog_background
    public static final int mtrl_dropdown_arrow = 2131231381; // drawable:mtrl_dropdown_arrow
    public static final int mtrl_ic_arrow_drop_down = 2131231382; // drawable:mtrl_ic_arrow_drop_down
    public static final int mtrl_ic_arrow_drop_up = 2131231383; // drawable:mtrl_ic_arrow_drop_up
    public static final int mtrl_ic_cancel = 2131231384; // drawable:mtrl_ic_cancel
    public static final int mtrl_ic_error = 2131231385; // drawable:mtrl_ic_error
    public static final int mtrl_popupmenu_background = 2131231386; // drawable:mtrl_popupmenu_background
    public static final int mtrl_popupmenu_background_dark = 2131231387; // drawable:mtrl_popupmenu_background_dark
    public static final int mtrl_tabs_default_indicator = 2131231388; // drawable:mtrl_tabs_default_indicator
    /**
     * From here through notify_panel_notification_icon_bg, the IDs run without gaps from
     * 2131231401 to 2131231413, 13 constants in all.
     */
    public static final int navigation_empty_icon = 2131231401; // drawable:navigation_empty_icon
    public static final int notification_action_background = 2131231402; // drawable:notification_action_background
    public static final int notification_bg = 2131231403; // drawable:notification_bg
    public static final int notification_bg_low = 2131231404; // drawable:notification_bg_low
    public static final int notification_bg_low_normal = 2131231405; // drawable:notification_bg_low_normal
    public static final int notification_bg_low_pressed = 2131231406; // drawable:notification_bg_low_pressed
    public static final int notification_bg_normal = 2131231407; // drawable:notification_bg_normal
    public static final int notification_bg_normal_pressed = 2131231408; // drawable:notification_bg_normal_pressed
    public static final int notification_icon_background = 2131231409; // drawable:notification_icon_background
    public static final int notification_template_icon_bg = 2131231410; // drawable:notification_template_icon_bg
    public static final int notification_template_icon_low_bg = 2131231411; // drawable:notification_template_icon_low_bg
    public static final int notification_tile_bg = 2131231412; // drawable:notification_tile_bg
    public static final int notify_panel_notification_icon_bg = 2131231413; // drawable:notify_panel_notification_icon_bg
    /**
     * page_gap is 2131231415. The next field jumps to 2131231588, and the field after that to
     * 2131231616, so this part of the table is sparse.
     */
    public static final int page_gap = 2131231415; // drawable:page_gap
    public static final int shape_item_iab = 2131231588; // drawable:shape_item_iab
    public static final int shape_recommend_item_iab = 2131231616; // drawable:shape_recommend_item_iab

    /**
     * These nine th_bg entries, 2131231661 to 2131231669, follow straight on from
     * test_custom_background, 2131231660, which is declared at the very end of the class.
     */
    public static final int th_bg_black_select = 2131231661; // drawable:th_bg_black_select
    public static final int th_bg_dialog_list_item_select = 2131231662; // drawable:th_bg_dialog_list_item_select
    public static final int th_bg_dialpad_cell_default_select = 2131231663; // drawable:th_bg_dialpad_cell_default_select
    public static final int th_bg_dialpad_cell_primary_select = 2131231664; // drawable:th_bg_dialpad_cell_primary_select
    public static final int th_bg_progress_indeterminate_bar = 2131231665; // drawable:th_bg_progress_indeterminate_bar
    public static final int th_bg_ripple_select = 2131231666; // drawable:th_bg_ripple_select
    public static final int th_bg_shape_gray_border_promote = 2131231667; // drawable:th_bg_shape_gray_border_promote
    public static final int th_bg_shape_gray_border_promote_dark = 2131231668; // drawable:th_bg_shape_gray_border_promote_dark
    public static final int th_bg_shape_new_flag = 2131231669; // drawable:th_bg_shape_new_flag

    /**
     * From here through th_holder_toggle_button, 48 constants run without gaps from 2131231673 to
     * 2131231720. The plain, _h and _selector variants of each button style are therefore adjacent
     * numbers.
     */
    public static final int th_btn_cling_button_bg_selector = 2131231673; // drawable:th_btn_cling_button_bg_selector
    public static final int th_btn_cling_normal = 2131231674; // drawable:th_btn_cling_normal
    public static final int th_btn_cling_pressed = 2131231675; // drawable:th_btn_cling_pressed
    public static final int th_btn_dark_selector = 2131231676; // drawable:th_btn_dark_selector
    public static final int th_btn_disabled = 2131231677; // drawable:th_btn_disabled
    public static final int th_btn_gray_border = 2131231678; // drawable:th_btn_gray_border
    public static final int th_btn_gray_border_h = 2131231679; // drawable:th_btn_gray_border_h
    public static final int th_btn_gray_border_selector = 2131231680; // drawable:th_btn_gray_border_selector
    public static final int th_btn_green = 2131231681; // drawable:th_btn_green
    public static final int th_btn_green_h = 2131231682; // drawable:th_btn_green_h
    public static final int th_btn_green_selector = 2131231683; // drawable:th_btn_green_selector
    public static final int th_btn_light_gray = 2131231684; // drawable:th_btn_light_gray
    public static final int th_btn_light_gray_h = 2131231685; // drawable:th_btn_light_gray_h
    public static final int th_btn_light_gray_selector = 2131231686; // drawable:th_btn_light_gray_selector
    public static final int th_btn_orange = 2131231687; // drawable:th_btn_orange
    public static final int th_btn_orange_h = 2131231688; // drawable:th_btn_orange_h
    public static final int th_btn_orange_selector = 2131231689; // drawable:th_btn_orange_selector
    public static final int th_btn_primary_color = 2131231690; // drawable:th_btn_primary_color
    public static final int th_btn_primary_color_border = 2131231691; // drawable:th_btn_primary_color_border
    public static final int th_btn_primary_color_border_h = 2131231692; // drawable:th_btn_primary_color_border_h
    public static final int th_btn_primary_color_border_selector = 2131231693; // drawable:th_btn_primary_color_border_selector
    public static final int th_btn_primary_color_h = 2131231694; // drawable:th_btn_primary_color_h
    public static final int th_btn_primary_color_selector = 2131231695; // drawable:th_btn_primary_color_selector
    public static final int th_btn_red = 2131231696; // drawable:th_btn_red
    public static final int th_btn_red_h = 2131231697; // drawable:th_btn_red_h
    public static final int th_btn_red_selector = 2131231698; // drawable:th_btn_red_selector
    public static final int th_btn_secondary_color = 2131231699; // drawable:th_btn_secondary_color
    public static final int th_btn_secondary_color_h = 2131231700; // drawable:th_btn_secondary_color_h
    public static final int th_btn_secondary_color_selector = 2131231701; // drawable:th_btn_secondary_color_selector
    public static final int th_btn_transparent_border = 2131231702; // drawable:th_btn_transparent_border
    public static final int th_btn_transparent_border_button_text_color_selector = 2131231703; // drawable:th_btn_transparent_border_button_text_color_selector
    public static final int th_btn_transparent_border_h = 2131231704; // drawable:th_btn_transparent_border_h
    public static final int th_btn_transparent_border_selector = 2131231705; // drawable:th_btn_transparent_border_selector
    public static final int th_btn_transparent_selector = 2131231706; // drawable:th_btn_transparent_selector
    public static final int th_btn_transparent_white_bg_selector = 2131231707; // drawable:th_btn_transparent_white_bg_selector
    public static final int th_btn_transparent_white_border = 2131231708; // drawable:th_btn_transparent_white_border
    public static final int th_btn_transparent_white_border_button_text_color_selector = 2131231709; // drawable:th_btn_transparent_white_border_button_text_color_selector
    public static final int th_btn_transparent_white_border_h = 2131231710; // drawable:th_btn_transparent_white_border_h
    public static final int th_btn_transparent_white_border_selector = 2131231711; // drawable:th_btn_transparent_white_border_selector
    public static final int th_btn_yellow = 2131231712; // drawable:th_btn_yellow
    public static final int th_btn_yellow_h = 2131231713; // drawable:th_btn_yellow_h
    public static final int th_btn_yellow_selector = 2131231714; // drawable:th_btn_yellow_selector
    public static final int th_circle = 2131231715; // drawable:th_circle
    public static final int th_dialog_bg_rounded_rectangle = 2131231716; // drawable:th_dialog_bg_rounded_rectangle
    public static final int th_fab_bg_mini = 2131231717; // drawable:th_fab_bg_mini
    public static final int th_fab_bg_normal = 2131231718; // drawable:th_fab_bg_normal
    public static final int th_fab_label_background = 2131231719; // drawable:th_fab_label_background
    public static final int th_holder_toggle_button = 2131231720; // drawable:th_holder_toggle_button

    /**
     * th_ic_circle starts a new run at 2131231722. The run goes without gaps through
     * th_title_button_close at 2131231743, 22 constants in all.
     */
    public static final int th_ic_circle = 2131231722; // drawable:th_ic_circle
    public static final int th_ic_pin_whats_new = 2131231723; // drawable:th_ic_pin_whats_new
    public static final int th_ic_vector_arrow_back = 2131231724; // drawable:th_ic_vector_arrow_back
    public static final int th_ic_vector_checked = 2131231725; // drawable:th_ic_vector_checked
    public static final int th_ic_vector_failed = 2131231726; // drawable:th_ic_vector_failed
    public static final int th_ic_vector_more = 2131231727; // drawable:th_ic_vector_more
    public static final int th_ic_vector_partial_checked = 2131231728; // drawable:th_ic_vector_partial_checked
    public static final int th_ic_vector_search = 2131231729; // drawable:th_ic_vector_search
    public static final int th_ic_vector_success = 2131231730; // drawable:th_ic_vector_success
    public static final int th_ic_vector_title_close = 2131231731; // drawable:th_ic_vector_title_close
    public static final int th_ic_vector_unchecked = 2131231732; // drawable:th_ic_vector_unchecked
    public static final int th_ic_vector_warning = 2131231733; // drawable:th_ic_vector_warning
    /**
     * The five star images hold adjacent values, 2131231734 to 2131231738. Code that picks a star
     * by rating should map each rating to its named constant, not add the rating to
     * th_img_vector_star1. Nothing in the class ties the IDs to the digits.
     */
    public static final int th_img_vector_star1 = 2131231734; // drawable:th_img_vector_star1
    public static final int th_img_vector_star2 = 2131231735; // drawable:th_img_vector_star2
    public static final int th_img_vector_star3 = 2131231736; // drawable:th_img_vector_star3
    public static final int th_img_vector_star4 = 2131231737; // drawable:th_img_vector_star4
    public static final int th_img_vector_star5 = 2131231738; // drawable:th_img_vector_star5
    public static final int th_list_bg = 2131231739; // drawable:th_list_bg
    public static final int th_menu_bg = 2131231740; // drawable:th_menu_bg
    public static final int th_menu_bg_selector = 2131231741; // drawable:th_menu_bg_selector
    public static final int th_title_button_bg_selector = 2131231742; // drawable:th_title_button_bg_selector
    public static final int th_title_button_close = 2131231743; // drawable:th_title_button_close
    /**
     * The two tooltip frames, 2131231745 and 2131231746, skip one value after
     * th_title_button_close. 2131231746 is the largest ID in the class.
     */
    public static final int tooltip_frame_dark = 2131231745; // drawable:tooltip_frame_dark
    public static final int tooltip_frame_light = 2131231746; // drawable:tooltip_frame_light

    static {
        // This assignment appears above the field's declaration, which Java allows because the
        // simple name is used only as the target of an assignment. The field is a blank final set
        // here rather than in its declaration, so it is not a compile-time constant. Callers read
        // it at run time, and it cannot appear as a case label in a switch statement.
        img_vector_remove_ads = 2131231192;
    }

    /**
     * Java requires this blank final to be assigned exactly once during static initialization, and
     * the block above does so with 2131231192. That is one more than img_vector_no_ads.
     */
    public static final int img_vector_remove_ads;

    /**
     * Like img_vector_remove_ads, this blank final is read at run time rather than copied into
     * callers. It cannot serve as a switch case label.
     */
    public static final int img_vector_up_to_pro;

    static {
        // 2131231193 is one more than img_vector_remove_ads, which keeps the two IDs adjacent even
        // though each is set in its own static block.
        img_vector_up_to_pro = 2131231193;
    }

    /**
     * This blank final is declared after the other two but holds the smallest of the three values.
     * Declaration order in this class says nothing about ID order.
     */
    public static final int img_vector_dialog_title_license_free;

    static {
        // 2131231188 is three below img_vector_no_ads at 2131231191. Static blocks run top to
        // bottom, so this is the last of the three blank finals to be assigned during class
        // initialization.
        img_vector_dialog_title_license_free = 2131231188;
    }

    /**
     * This field comes last in the class, but its value, 2131231660, is one below
     * th_bg_black_select, so position in the listing does not follow ID order. It is a
     * compile-time constant like the literal fields above. Changing it means recompiling every
     * class that reads it.
     */
    public static final int test_custom_background = 2131231660; // drawable:test_custom_background
}
