/*
 * Holds named int constants for dimension entries: one public static final field per name, with no
 * methods and no instance state. Other code refers to a field by name and uses its number as the
 * key for that dimension, so the class only maps names to numbers. Every value shares the upper
 * half 0x7f09 and differs only in the low 16 bits, which tell the entries apart.
 */
package com.brinodex.sync;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but creating an instance gains nothing because every field is static.
 */
public final class R$dimen {
    /**
     * Each field is a static final int with a literal initializer, so it is a compile-time
     * constant. Java copies the number into every class that reads it, so changing a value here
     * takes effect only after those classes are recompiled too. The constants can also serve as
     * switch case labels. As a worked number, 0x7f090039 is 127 × 16777216 + 9 × 65536 + 57 =
     * 2131296313. The value is positive because 0x7f leaves the sign bit clear.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f090039;
    /**
     * Fields are declared in alphabetical order by name, not in numeric order. This entry is
     * 0x7f090001, while the one above is 0x7f090039, so code must look up an entry by field name
     * and never by its position in the list.
     */
    public static final int abc_action_bar_default_height_material = 0x7f090001;
    public static final int abc_action_bar_default_padding_material = 0x7f090002;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f09003f;
    public static final int abc_action_bar_navigation_padding_start_material = 0x7f09003a;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f09003b;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f090040;
    public static final int abc_action_bar_progress_bar_size = 0x7f090003;
    public static final int abc_action_bar_stacked_max_height = 0x7f090041;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f090042;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f090043;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f090044;
    public static final int abc_action_button_min_height_material = 0x7f090045;
    public static final int abc_action_button_min_width_material = 0x7f090046;
    public static final int abc_action_button_min_width_overflow_material = 0x7f090047;
    /**
     * This value, 0x7f090000, is the lowest any field here can hold, because the upper half is
     * fixed at 0x7f09 and the low half is zero. No other field in the class uses it.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f090000;
    public static final int abc_button_inset_horizontal_material = 0x7f090048;
    public static final int abc_button_inset_vertical_material = 0x7f090049;
    public static final int abc_button_padding_horizontal_material = 0x7f09004a;
    public static final int abc_button_padding_vertical_material = 0x7f09004b;
    public static final int abc_config_prefDialogWidth = 0x7f09000c;
    public static final int abc_control_corner_material = 0x7f09004c;
    public static final int abc_control_inset_material = 0x7f09004d;
    public static final int abc_control_padding_material = 0x7f09004e;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f09004f;
    public static final int abc_dialog_min_width_major = 0x7f090050;
    public static final int abc_dialog_min_width_minor = 0x7f090051;
    public static final int abc_dialog_padding_material = 0x7f090052;
    public static final int abc_dialog_padding_top_material = 0x7f090053;
    /**
     * This field and the next one are separate constants from disabled_alpha_material_dark and
     * disabled_alpha_material_light further down (0x7f090054 against 0x7f090076). Swapping a
     * prefixed name for the unprefixed one points at a different entry, not an alias.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f090054;
    public static final int abc_disabled_alpha_material_light = 0x7f090055;
    public static final int abc_dropdownitem_icon_width = 0x7f090056;
    public static final int abc_dropdownitem_text_padding_left = 0x7f090057;
    public static final int abc_dropdownitem_text_padding_right = 0x7f090058;
    public static final int abc_edit_text_inset_bottom_material = 0x7f090059;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f09005a;
    public static final int abc_edit_text_inset_top_material = 0x7f09005b;
    public static final int abc_floating_window_z = 0x7f09005c;
    public static final int abc_list_item_padding_horizontal_material = 0x7f09005d;
    public static final int abc_panel_menu_list_width = 0x7f09005e;
    public static final int abc_search_view_preferred_width = 0x7f09005f;
    public static final int abc_search_view_text_min_width = 0x7f09000d;
    public static final int abc_switch_padding = 0x7f09003c;
    public static final int abc_text_size_body_1_material = 0x7f090060;
    public static final int abc_text_size_body_2_material = 0x7f090061;
    public static final int abc_text_size_button_material = 0x7f090062;
    public static final int abc_text_size_caption_material = 0x7f090063;
    public static final int abc_text_size_display_1_material = 0x7f090064;
    public static final int abc_text_size_display_2_material = 0x7f090065;
    public static final int abc_text_size_display_3_material = 0x7f090066;
    public static final int abc_text_size_display_4_material = 0x7f090067;
    public static final int abc_text_size_headline_material = 0x7f090068;
    public static final int abc_text_size_large_material = 0x7f090069;
    public static final int abc_text_size_medium_material = 0x7f09006a;
    public static final int abc_text_size_menu_material = 0x7f09006b;
    public static final int abc_text_size_small_material = 0x7f09006c;
    public static final int abc_text_size_subhead_material = 0x7f09006d;
    /**
     * The toolbar subtitle and title sizes (0x7f090004 and 0x7f090005) are their own constants.
     * They are distinct from abc_text_size_subtitle... and abc_text_size_title_material
     * (0x7f09006e), so code that means the toolbar variant must name it explicitly.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f090004;
    public static final int abc_text_size_title_material = 0x7f09006e;
    public static final int abc_text_size_title_material_toolbar = 0x7f090005;
    public static final int about_icon_margin = 0x7f09006f;
    public static final int action_bar_subtitle_text_size = 0x7f090070;
    public static final int action_bar_title_text_size = 0x7f090071;
    public static final int alert_dialog_button_height = 0x7f090072;
    public static final int app_icon_left_margin = 0x7f09000e;
    /**
     * The backup_info_ fields form a family of related sizes whose values are not contiguous
     * (0x7f090006 to 0x7f090009, then 0x7f09000f to 0x7f090013). Adding a member therefore does
     * not require it to sit next to the others numerically.
     */
    public static final int backup_info_bt_bottom_padding = 0x7f090006;
    public static final int backup_info_bt_height = 0x7f090007;
    public static final int backup_info_bt_text_size = 0x7f09000f;
    public static final int backup_info_bt_top_padding = 0x7f090008;
    public static final int backup_info_info_height = 0x7f090009;
    public static final int backup_info_info_text_margin_1 = 0x7f090010;
    public static final int backup_info_info_text_margin_2 = 0x7f090011;
    public static final int backup_info_info_text_size = 0x7f090012;
    public static final int backup_info_stat_text_margin = 0x7f090013;
    public static final int bt_height_default = 0x7f090073;
    public static final int bt_size_default = 0x7f090074;
    public static final int camera_help_dialog_step_text_size = 0x7f090014;
    public static final int camera_help_dialog_text_size = 0x7f090015;
    public static final int camera_help_dialog_title_text_size = 0x7f090016;
    public static final int default_activity_padding = 0x7f090075;
    public static final int default_dialog_height = 0x7f09000a;
    public static final int default_dialog_width = 0x7f09000b;
    /**
     * The four dialog_fixed_ fields pair height and width with major and minor. Each of the four
     * has its own value, from 0x7f090017 to 0x7f09001a, so a caller picks one of them and the
     * others stay unaffected.
     */
    public static final int dialog_fixed_height_major = 0x7f090017;
    public static final int dialog_fixed_height_minor = 0x7f090018;
    public static final int dialog_fixed_width_major = 0x7f090019;
    public static final int dialog_fixed_width_minor = 0x7f09001a;
    public static final int disabled_alpha_material_dark = 0x7f090076;
    public static final int disabled_alpha_material_light = 0x7f090077;
    public static final int fab_actions_spacing = 0x7f090078;
    public static final int fab_elevation_lollipop = 0x7f090079;
    public static final int fab_icon_size = 0x7f09007a;
    public static final int fab_labels_margin = 0x7f09007b;
    public static final int fab_plus_icon_size = 0x7f09007c;
    public static final int fab_plus_icon_stroke = 0x7f09007d;
    public static final int fab_shadow_offset = 0x7f09007e;
    public static final int fab_shadow_size = 0x7f09007f;
    public static final int fab_shadow_space = 0x7f090080;
    /**
     * fab_size_mini (0x7f090081) and fab_size_normal (0x7f090082) differ by one in the low half.
     * Callers choose the size by choosing the field, since no method here selects between them.
     */
    public static final int fab_size_mini = 0x7f090081;
    public static final int fab_size_normal = 0x7f090082;
    public static final int fab_stroke_width = 0x7f090083;
    public static final int folder_item_menu_right_margin = 0x7f09001b;
    public static final int help_header = 0x7f09001c;
    public static final int help_text = 0x7f09001d;
    public static final int ic_indicator_size = 0x7f090084;
    public static final int ic_menu_opacity = 0x7f090085;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090086;
    public static final int landing_left_margin = 0x7f090087;
    public static final int landing_page_indicator_margin = 0x7f090088;
    public static final int landing_page_indicator_size = 0x7f090089;
    public static final int left_pane_width = 0x7f09008a;
    public static final int list_divider_height = 0x7f09008b;
    public static final int list_item_height = 0x7f09008c;
    public static final int list_item_left_padding = 0x7f09001e;
    public static final int list_item_text_left_padding = 0x7f09001f;
    public static final int menu_top_padding = 0x7f09003d;
    public static final int notification_bar_height = 0x7f09003e;
    public static final int notification_large_icon_height = 0x7f09008d;
    public static final int notification_large_icon_width = 0x7f09008e;
    public static final int notification_subtext_size = 0x7f09008f;
    public static final int scan_md_help_text_size = 0x7f090020;
    public static final int shadow_width = 0x7f090090;
    /**
     * The share_dialog_ fields run from 0x7f090021 to 0x7f09002e in the same order as their names.
     * The share_ fields after them continue that run up to 0x7f090035, so this block is both
     * alphabetical and numerically increasing.
     */
    public static final int share_dialog_3_button_height = 0x7f090021;
    public static final int share_dialog_button_height = 0x7f090022;
    public static final int share_dialog_foldername_padding_bottom = 0x7f090023;
    public static final int share_dialog_foldername_text_size = 0x7f090024;
    public static final int share_dialog_full_button_height = 0x7f090025;
    public static final int share_dialog_header_height = 0x7f090026;
    public static final int share_dialog_height = 0x7f090027;
    public static final int share_dialog_hint_text_size = 0x7f090028;
    public static final int share_dialog_next_arrow_height = 0x7f090029;
    public static final int share_dialog_next_arrow_width = 0x7f09002a;
    public static final int share_dialog_options_padding_right = 0x7f09002b;
    public static final int share_dialog_title_padding_top = 0x7f09002c;
    public static final int share_dialog_title_text_size = 0x7f09002d;
    public static final int share_dialog_width = 0x7f09002e;
    public static final int share_expiration_date_caption_text_margin = 0x7f09002f;
    public static final int share_expiration_date_caption_text_size = 0x7f090030;
    public static final int share_folder_access_option_height = 0x7f090031;
    public static final int share_folder_bt_height = 0x7f090032;
    public static final int share_folder_bt_padding_top = 0x7f090033;
    public static final int share_folder_bt_text_size = 0x7f090034;
    public static final int share_qr_code_width = 0x7f090035;
    /**
     * show_master_key_width (0x7f090036) is the highest value in the low-numbered run that began
     * at 0x7f090000. Values from 0x7f090039 upward belong to the other, mostly alphabetical run.
     */
    public static final int show_master_key_width = 0x7f090036;
    public static final int text_size_small = 0x7f090091;
    public static final int toggle_bt_height = 0x7f090037;
    public static final int toggle_bt_width = 0x7f090038;
    public static final int tx_about_big = 0x7f090092;
    public static final int tx_about_normal = 0x7f090093;
    public static final int tx_fileitem = 0x7f090094;
    public static final int tx_fileitem_second = 0x7f090095;
    public static final int tx_infopanel = 0x7f090096;
    public static final int tx_size_normal = 0x7f090097;
    public static final int tx_size_settings_title = 0x7f090098;
    public static final int tx_size_text = 0x7f090099;
    public static final int tx_size_text_textview = 0x7f09009a;
    /**
     * tx_size_title holds 0x7f09009b, the largest value in the class. Any new field must take a
     * number not already used by another field, or two names would map to the same entry and both
     * would resolve identically.
     */
    public static final int tx_size_title = 0x7f09009b;
}
