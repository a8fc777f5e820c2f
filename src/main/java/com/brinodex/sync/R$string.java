/*
 * Maps several hundred identifiers to fixed int values, so other code can write a name in place of
 * each raw number. Every field is public static final and set from an int literal, which makes
 * each one a constant variable. javac copies its value into any class that reads it, so reading
 * one does not initialise this class. The 653 fields hold distinct values that together fill
 * 2131099648 to 2131100300 with no gap. Declaration order follows name prefixes rather than the
 * numbers. There is no state, no method and no call order to respect.
 */
package com.brinodex.sync;

/**
 * The class is final and declares no constructor, so it cannot be subclassed and gets the implicit
 * public no-argument constructor; an instance would carry nothing, since every member is static.
 * Because each value is inlined where it is read, editing a number here leaves already compiled
 * classes on the old number until they are compiled again.
 */
public final class R$string {
	
	/**
	 * These six names hold 2131099661 through 2131099666, rising by one in the order written. They
	 * continue straight on from 2131099660, which belongs to
	 * abc_shareactionprovider_share_with_application in the group declared much further down.
	 */
	public static final int auth_client_needs_enabling_title = 2131099661;
	public static final int auth_client_needs_installation_title = 2131099662;
	public static final int auth_client_needs_update_title = 2131099663;
	public static final int auth_client_play_services_err_notification_msg = 2131099664;
	public static final int auth_client_requested_by_msg = 2131099665;
	public static final int auth_client_using_bad_version_title = 2131099666;
	
	/**
	 * Twenty names follow, 2131099667 through 2131099686, each one above the line before. Because
	 * every value in the class is unique, an added name here cannot reuse a number without two
	 * names standing for the same int.
	 */
	public static final int common_google_play_services_enable_button = 2131099667;
	public static final int common_google_play_services_enable_text = 2131099668;
	public static final int common_google_play_services_enable_title = 2131099669;
	public static final int common_google_play_services_install_button = 2131099670;
	public static final int common_google_play_services_install_text_phone = 2131099671;
	public static final int common_google_play_services_install_text_tablet = 2131099672;
	public static final int common_google_play_services_install_title = 2131099673;
	public static final int common_google_play_services_invalid_account_text = 2131099674;
	public static final int common_google_play_services_invalid_account_title = 2131099675;
	public static final int common_google_play_services_network_error_text = 2131099676;
	public static final int common_google_play_services_network_error_title = 2131099677;
	public static final int common_google_play_services_unknown_issue = 2131099678;
	public static final int common_google_play_services_unsupported_text = 2131099679;
	public static final int common_google_play_services_unsupported_title = 2131099680;
	public static final int common_google_play_services_update_button = 2131099681;
	public static final int common_google_play_services_update_text = 2131099682;
	public static final int common_google_play_services_update_title = 2131099683;
	public static final int common_signin_button_text = 2131099684;
	public static final int common_signin_button_text_long = 2131099685;
	/**
	 * Java identifiers are case-sensitive, so this capitalised name is distinct from any lowercase
	 * spelling and must be written exactly so. It holds 2131099686, one below about_a_minute, so
	 * the numbering runs unbroken into the next group. Like every field here it is a constant
	 * variable and can serve as a switch case label.
	 */
	public static final int Done = 2131099686;
	
	/**
	 * The largest group starts here, 595 names holding 2131099687 up to 2131100281. Outside one
	 * swapped trio further down, a name's value is 2131099687 plus its position in this group
	 * counted from zero. For example, add is at position 10 and holds 2131099697.
	 */
	public static final int about_a_minute = 2131099687;
	public static final int access_code = 2131099688;
	public static final int access_invalid = 2131099689;
	public static final int access_no_access = 2131099690;
	public static final int access_owner = 2131099691;
	public static final int access_read_only = 2131099692;
	public static final int access_read_write = 2131099693;
	public static final int access_to_folder_is_not_permitted = 2131099694;
	public static final int access_your_files_anywhere_and_on_any_device = 2131099695;
	public static final int access_your_files_anywhere_and_on_any_device_with_enter = 2131099696;
	public static final int add = 2131099697;
	public static final int add_a_folder = 2131099698;
	public static final int add_backup = 2131099699;
	public static final int add_backup_confirmation = 2131099700;
	public static final int add_camera_backup = 2131099701;
	public static final int add_file = 2131099702;
	public static final int add_files = 2131099703;
	public static final int add_folder = 2131099704;
	public static final int add_link_approve = 2131099705;
	public static final int add_sync_folder_confirmation = 2131099706;
	public static final int add_to_folder = 2131099707;
	public static final int add_to_ro_folder_msg = 2131099708;
	public static final int add_to_sync = 2131099709;
	public static final int address = 2131099710;
	public static final int advanced = 2131099711;
	public static final int all = 2131099712;
	public static final int amazon_store = 2131099713;
	public static final int android = 2131099714;
	public static final int app_name = 2131099715;
	public static final int application_not_started = 2131099716;
	public static final int apply_and_exit = 2131099717;
	public static final int approval_requests = 2131099718;
	public static final int approvals = 2131099719;
	public static final int approvals_title = 2131099720;
	public static final int approve = 2131099721;
	public static final int approve_all = 2131099722;
	public static final int approve_new = 2131099723;
	public static final int approve_new_hint = 2131099724;
	public static final int approve_no = 2131099725;
	/**
	 * The trailing underscore is part of this identifier, and every reference must keep it. The
	 * value is 2131099726, with the next name at 2131099727.
	 */
	public static final int are_you_sure_you_want_to_remove_all_downloaded_files_ = 2131099726;
	public static final int are_you_sure_you_want_to_remove_this_folder_ = 2131099727;
	public static final int audio = 2131099728;
	public static final int auto_download = 2131099729;
	public static final int auto_update_gallery = 2131099730;
	public static final int auto_update_gallery_desc = 2131099731;
	public static final int auto_upload_description = 2131099732;
	public static final int automatic_sync = 2131099733;
	public static final int availability = 2131099734;
	public static final int availability_format = 2131099735;
	public static final int back = 2131099736;
	public static final int back_up = 2131099737;
	public static final int back_up_custom_folder = 2131099738;
	public static final int backing_up_to = 2131099739;
	public static final int backup = 2131099740;
	public static final int backup_last_synced = 2131099741;
	public static final int backup_name = 2131099742;
	public static final int backup_of = 2131099743;
	public static final int backup_peer_last_synced = 2131099744;
	public static final int backup_peer_time_remaining = 2131099745;
	public static final int backup_promotion_desc_1 = 2131099746;
	public static final int backup_promotion_desc_2 = 2131099747;
	public static final int backup_promotion_page_number_mask = 2131099748;
	public static final int backup_promotion_title_1 = 2131099749;
	public static final int backup_promotion_title_2 = 2131099750;
	public static final int backup_sending = 2131099751;
	public static final int backup_sync_settings = 2131099752;
	public static final int backup_view_empty_text = 2131099753;
	public static final int bittorrent_sync_welcome = 2131099754;
	public static final int bt_frscan_choose_folder = 2131099755;
	public static final int bt_frscan_qr_scan = 2131099756;
	public static final int bt_infoclose = 2131099757;
	public static final int bt_negative = 2131099758;
	public static final int bt_positive = 2131099759;
	public static final int bt_scan_qr = 2131099760;
	public static final int bt_sea_finish = 2131099761;
	public static final int bt_sea_title = 2131099762;
	public static final int bt_select_files = 2131099763;
	public static final int but_you_can_fix_it = 2131099764;
	public static final int camera_backup = 2131099765;
	public static final int cancel = 2131099766;
	public static final int cannot_create_directory = 2131099767;
	public static final int cant_copy_files = 2131099768;
	public static final int cant_open_file_msg = 2131099769;
	public static final int cant_open_file_title = 2131099770;
	public static final int certificate_fingerprint = 2131099771;
	public static final int change = 2131099772;
	public static final int change_passcode = 2131099773;
	/**
	 * The eight check_interval_ names hold 2131099774 to 2131099781, one apart. Nothing in the
	 * code groups them beyond the shared prefix and the adjacent numbers, so any code that treats
	 * them as a set must list them itself.
	 */
	public static final int check_interval_always = 2131099774;
	public static final int check_interval_always_message = 2131099775;
	public static final int check_interval_format_hour = 2131099776;
	public static final int check_interval_format_message = 2131099777;
	public static final int check_interval_format_message_charging = 2131099778;
	public static final int check_interval_format_minutes = 2131099779;
	public static final int check_interval_never = 2131099780;
	public static final int check_interval_never_message = 2131099781;
	public static final int choose = 2131099782;
	public static final int choose_another = 2131099783;
	public static final int choose_backup_folder = 2131099784;
	public static final int choose_connect_mobile_device = 2131099785;
	public static final int choose_custom_location = 2131099786;
	public static final int choose_folder = 2131099787;
	public static final int choose_folder_name = 2131099788;
	public static final int choose_permissions = 2131099789;
	public static final int clear = 2131099790;
	public static final int clear_all_files = 2131099791;
	public static final int clear_cache_menu = 2131099792;
	public static final int clear_file_hint = 2131099793;
	public static final int clear_offline_files = 2131099794;
	public static final int clear_synced_files = 2131099795;
	public static final int clear_synced_files_bt = 2131099796;
	public static final int clear_synced_files_msg = 2131099797;
	public static final int clear_synced_files_title = 2131099798;
	public static final int config_not_loaded = 2131099799;
	public static final int confirm_id_details = 2131099800;
	public static final int connect = 2131099801;
	public static final int connect_mobile_device_ = 2131099802;
	public static final int connect_to_device = 2131099803;
	public static final int connect_to_master_folder = 2131099804;
	/**
	 * The digits inside these six names belong only to the identifiers; the stored values
	 * 2131099805 to 2131099810 are not computed from them. Code holding just such a digit has to
	 * map it to the matching name explicitly.
	 */
	public static final int connect_to_md_error_1_msg = 2131099805;
	public static final int connect_to_md_error_1_title = 2131099806;
	public static final int connect_to_md_error_205_msg = 2131099807;
	public static final int connect_to_md_error_205_title = 2131099808;
	public static final int connect_to_md_error_601_msg = 2131099809;
	public static final int connect_to_md_error_601_title = 2131099810;
	public static final int connect_your_computer = 2131099811;
	public static final int contact_support = 2131099812;
	public static final int continue_caption = 2131099813;
	public static final int copy = 2131099814;
	public static final int copy_to_clipboard = 2131099815;
	public static final int copying_file_to = 2131099816;
	public static final int copying_files_to = 2131099817;
	public static final int create = 2131099818;
	public static final int create_folder = 2131099819;
	public static final int create_id_description = 2131099820;
	public static final int create_id_title = 2131099821;
	public static final int create_subfolder = 2131099822;
	public static final int custom_location = 2131099823;
	public static final int data_lost = 2131099824;
	public static final int database_error = 2131099825;
	public static final int days = 2131099826;
	public static final int default_download = 2131099827;
	public static final int delete = 2131099828;
	public static final int deleting = 2131099829;
	public static final int deny = 2131099830;
	public static final int description = 2131099831;
	public static final int destination_folder_is_not_empty = 2131099832;
	public static final int destination_ro_folder_is_not_empty = 2131099833;
	public static final int details = 2131099834;
	public static final int device = 2131099835;
	public static final int device_hint = 2131099836;
	public static final int device_is_linked = 2131099837;
	public static final int device_is_not_linked = 2131099838;
	public static final int device_must_be_online = 2131099839;
	public static final int device_name = 2131099840;
	public static final int devices = 2131099841;
	public static final int devices_header_backup = 2131099842;
	public static final int devices_to_backup = 2131099843;
	public static final int directory_cannot_be_added = 2131099844;
	public static final int disable_expiration_date = 2131099845;
	public static final int disable_usage_limit = 2131099846;
	public static final int disconnect = 2131099847;
	public static final int disconnect_peer_msg = 2131099848;
	public static final int disconnect_peer_title = 2131099849;
	public static final int disconnected = 2131099850;
	public static final int dlg_addFolder_title = 2131099851;
	public static final int dlg_deleteFolder_message = 2131099852;
	public static final int dlg_deletePendingFolder_message = 2131099853;
	public static final int do_y_love_bt = 2131099854;
	public static final int don_t_have_bittorrent_sync_on_your_computer_ = 2131099855;
	public static final int download = 2131099856;
	public static final int download_files = 2131099857;
	public static final int downloads = 2131099858;
	public static final int e_mail = 2131099859;
	public static final int email_install_link = 2131099860;
	public static final int email_link = 2131099861;
	public static final int email_title = 2131099862;
	public static final int email_title_share_folder = 2131099863;
	public static final int email_yourself_a_link = 2131099864;
	public static final int empty_folder_name = 2131099865;
	public static final int empty_folder_path = 2131099866;
	public static final int empty_secret = 2131099867;
	public static final int enable_backup = 2131099868;
	public static final int enable_expiration_date = 2131099869;
	public static final int enable_usage_limit = 2131099870;
	public static final int enter_a_key = 2131099871;
	public static final int enter_master_key_description = 2131099872;
	public static final int enter_new_sync_passcode = 2131099873;
	public static final int enter_old_sync_passcode = 2131099874;
	public static final int enter_passcode = 2131099875;
	public static final int enter_passcode_again = 2131099876;
	public static final int enter_valid_name = 2131099877;
	public static final int enter_your_name = 2131099878;
	public static final int enter_your_sync_passcode = 2131099879;
	/**
	 * The digits in this identifier set nothing in the class. The field is the int 2131099880,
	 * like any neighbour.
	 */
	public static final int erase_all_sync_data_after_10_failed_passcode_attempts_ = 2131099880;
	public static final int erase_data = 2131099881;
	public static final int error = 2131099882;
	public static final int error_exporting_settings = 2131099883;
	public static final int error_import_settings = 2131099884;
	public static final int eta = 2131099885;
	public static final int expiration_date = 2131099886;
	public static final int file_copied = 2131099887;
	public static final int file_info_status_downloading = 2131099888;
	public static final int file_info_status_remote = 2131099889;
	public static final int file_info_status_synced = 2131099890;
	public static final int file_is_empty = 2131099891;
	public static final int file_name = 2131099892;
	public static final int file_names_mask = 2131099893;
	public static final int file_not_found = 2131099894;
	public static final int files = 2131099895;
	public static final int files_added_to = 2131099896;
	public static final int files_copied = 2131099897;
	public static final int files_in_folder = 2131099898;
	public static final int filter_by = 2131099899;
	public static final int fingerprint = 2131099900;
	public static final int folder_location = 2131099901;
	public static final int folder_name = 2131099902;
	public static final int folder_offline_access = 2131099903;
	public static final int folder_successfully_added = 2131099904;
	public static final int folders = 2131099905;
	public static final int format_download_eta_with_days = 2131099906;
	public static final int format_download_eta_without_days = 2131099907;
	public static final int format_files_count = 2131099908;
	public static final int format_size_eta = 2131099909;
	public static final int full_access = 2131099910;
	public static final int full_access_lower = 2131099911;
	public static final int get_bittorrent_sync_on_your_computer = 2131099912;
	public static final int get_started = 2131099913;
	public static final int go_to_allowed_dir = 2131099914;
	public static final int go_to_sync = 2131099915;
	public static final int got_it = 2131099916;
	public static final int hello_world = 2131099917;
	public static final int hey_pc_install_sync_ = 2131099918;
	public static final int hide_path = 2131099919;
	public static final int hint_emailField = 2131099920;
	public static final int hint_report_message = 2131099921;
	public static final int hours = 2131099922;
	public static final int how_to_add_a_folder = 2131099923;
	public static final int how_to_add_a_folder_1 = 2131099924;
	public static final int how_to_add_a_folder_2 = 2131099925;
	public static final int how_to_add_a_folder_3 = 2131099926;
	public static final int i_already_have_identity = 2131099927;
	public static final int i_already_have_sync_ = 2131099928;
	public static final int id_message = 2131099929;
	public static final int identity = 2131099930;
	public static final int identity_conflict_description = 2131099931;
	public static final int identity_conflict_msg_1 = 2131099932;
	public static final int identity_conflict_msg_2 = 2131099933;
	public static final int identity_conflict_title = 2131099934;
	public static final int identity_error_message = 2131099935;
	public static final int identity_generation_msg = 2131099936;
	public static final int identity_link_msg = 2131099937;
	public static final int identity_link_title = 2131099938;
	public static final int if_connected_to_charger = 2131099939;
	public static final int if_y_have_key = 2131099940;
	public static final int image = 2131099941;
	/**
	 * Declaration order departs from numeric order here: incorrect_passcode_ holds 2131099944,
	 * while the two import_settings_ names below it hold 2131099942 and 2131099943. The numbers
	 * follow the alphabetical order of the three names, so anything that assumes values rise down
	 * the file would misplace these three.
	 */
	public static final int incorrect_passcode_ = 2131099944;
	public static final int import_settings_override = 2131099942;
	public static final int import_settings_restart = 2131099943;
	/**
	 * The one-step sequence resumes at indexing with 2131099945, which is 2131099687 plus position
	 * 258. The swap above therefore touches only three names, and every later value in the group
	 * still equals the base plus its position.
	 */
	public static final int indexing = 2131099945;
	public static final int indexing_remote_files = 2131099946;
	public static final int install_bittorrent_sync_on_your_computer = 2131099947;
	public static final int internal_sd_card = 2131099948;
	public static final int invalid_key_or_link_msg = 2131099949;
	public static final int invalid_link = 2131099950;
	public static final int invalid_qr_core = 2131099951;
	public static final int items_selected = 2131099952;
	public static final int keep_your_devices_synced = 2131099953;
	public static final int key_instead_link_option = 2131099954;
	public static final int key_instead_link_summary = 2131099955;
	public static final int key_is_copied_to_clipboard = 2131099956;
	/**
	 * landing_desc_1 to _3 hold 2131099957 to 2131099959, and landing_title_1 to _3 hold
	 * 2131099960 to 2131099962. Within each trio the value rises by one with the suffix, but the
	 * trios are not interleaved, so title_n equals desc_n plus 3 rather than plus 1.
	 */
	public static final int landing_desc_1 = 2131099957;
	public static final int landing_desc_2 = 2131099958;
	public static final int landing_desc_3 = 2131099959;
	public static final int landing_title_1 = 2131099960;
	public static final int landing_title_2 = 2131099961;
	public static final int landing_title_3 = 2131099962;
	/**
	 * Despite the _id suffix, this is an ordinary int constant, 2131099963, with the same type and
	 * modifiers as its neighbours.
	 */
	public static final int lang_id = 2131099963;
	public static final int language = 2131099964;
	public static final int language_changed = 2131099965;
	public static final int language_changed_msg = 2131099966;
	public static final int last_synced = 2131099967;
	public static final int last_synced_title = 2131099968;
	public static final int last_synced_today = 2131099969;
	public static final int last_synced_yesterday = 2131099970;
	public static final int learn_more_about_this = 2131099971;
	public static final int less_than_a_hour_ago = 2131099972;
	public static final int less_than_a_minute = 2131099973;
	public static final int link = 2131099974;
	public static final int link_device = 2131099975;
	public static final int link_devices = 2131099976;
	public static final int link_devices_no_connection = 2131099977;
	public static final int link_devices_no_connection_title = 2131099978;
	public static final int link_devices_warning = 2131099979;
	public static final int link_is_copied_to_clipboard = 2131099980;
	public static final int link_retry_error_msg = 2131099981;
	public static final int link_to_device_2_0 = 2131099982;
	public static final int link_your_devices = 2131099983;
	public static final int linking = 2131099984;
	public static final int loading = 2131099985;
	public static final int log_attach_message = 2131099986;
	public static final int log_attach_no = 2131099987;
	public static final int log_attach_yes = 2131099988;
	public static final int log_sending_request = 2131099989;
	public static final int menu_about = 2131099990;
	public static final int menu_add = 2131099991;
	public static final int menu_exit = 2131099992;
	public static final int menu_help = 2131099993;
	public static final int menu_prefs = 2131099994;
	public static final int message_invalid_uri_format = 2131099995;
	public static final int mins = 2131099996;
	public static final int minutes_left = 2131099997;
	public static final int more_than_a_hour = 2131099998;
	public static final int movies = 2131099999;
	public static final int msg_love = 2131100000;
	public static final int msg_no_love = 2131100001;
	public static final int music = 2131100002;
	public static final int my_devices = 2131100003;
	public static final int my_sync = 2131100004;
	public static final int my_sync_upper = 2131100005;
	public static final int name = 2131100006;
	public static final int name_hint = 2131100007;
	public static final int new_backup = 2131100008;
	public static final int new_device = 2131100009;
	public static final int new_folder = 2131100010;
	public static final int new_folder_default_name = 2131100011;
	public static final int next = 2131100012;
	public static final int no = 2131100013;
	public static final int no_access = 2131100014;
	public static final int no_files = 2131100015;
	public static final int no_files_to_download = 2131100016;
	public static final int no_folders = 2131100017;
	public static final int no_peers = 2131100018;
	public static final int no_permissions_to_read_file = 2131100019;
	public static final int no_permissions_to_read_folder = 2131100020;
	public static final int no_permissions_to_write = 2131100021;
	public static final int no_requests_to_approve = 2131100022;
	public static final int no_synced_files = 2131100023;
	public static final int no_thanks = 2131100024;
	public static final int nofolder_info_title = 2131100025;
	public static final int not_implemented_yet = 2131100026;
	public static final int not_linked = 2131100027;
	public static final int notification_change_confirmation = 2131100028;
	public static final int notification_failed_link = 2131100029;
	public static final int notification_linked = 2131100030;
	public static final int notification_size_mask = 2131100031;
	public static final int notifications = 2131100032;
	public static final int now_share_folder = 2131100033;
	public static final int off = 2131100034;
	public static final int offline = 2131100035;
	public static final int ok = 2131100036;
	public static final int ok_send_me_a_link = 2131100037;
	public static final int on = 2131100038;
	public static final int on_ext_sd_can_write_only_to = 2131100039;
	public static final int on_phone = 2131100040;
	public static final int on_sdcard = 2131100041;
	public static final int onboarding_description = 2131100042;
	public static final int one_selected = 2131100043;
	public static final int online = 2131100044;
	public static final int open_as = 2131100045;
	public static final int open_bittorrent_sync_on_your_pc_ = 2131100046;
	public static final int open_licence_msg = 2131100047;
	public static final int or = 2131100048;
	public static final int other = 2131100049;
	public static final int passcode_protection = 2131100050;
	public static final int passcode_setup = 2131100051;
	public static final int password = 2131100052;
	public static final int path = 2131100053;
	public static final int pause = 2131100054;
	public static final int peer_details = 2131100055;
	public static final int peer_is_offline = 2131100056;
	public static final int peer_list = 2131100057;
	public static final int peers = 2131100058;
	public static final int peers_out_of_sync = 2131100059;
	public static final int permission_changed = 2131100060;
	public static final int permission_changed_msg = 2131100061;
	public static final int permission_denied = 2131100062;
	public static final int permission_denied_msg = 2131100063;
	public static final int permissions = 2131100064;
	public static final int pick_from_fs = 2131100065;
	public static final int pictures = 2131100066;
	public static final int play_store = 2131100067;
	public static final int please_choose = 2131100068;
	public static final int please_wait_linking_device = 2131100069;
	public static final int podcasts = 2131100070;
	public static final int port = 2131100071;
	public static final int predefined_backup_name = 2131100072;
	public static final int pref_categ_adv_settings = 2131100073;
	public static final int pref_categ_backup = 2131100074;
	public static final int pref_categ_general = 2131100075;
	public static final int pref_categ_issue = 2131100076;
	public static final int preparing_to_using_sync = 2131100077;
	public static final int proxy = 2131100078;
	public static final int proxy_without_internet = 2131100079;
	public static final int qr_code = 2131100080;
	public static final int rate_bittorrent = 2131100081;
	public static final int rate_us = 2131100082;
	public static final int re_enter_new_sync_passcode = 2131100083;
	public static final int re_enter_your_passcode_ = 2131100084;
	public static final int read_only = 2131100085;
	public static final int read_only_access = 2131100086;
	public static final int read_only_lower = 2131100087;
	public static final int read_why_this_happens = 2131100088;
	public static final int read_write = 2131100089;
	public static final int receiving_identity = 2131100090;
	public static final int remove = 2131100091;
	public static final int remove_file_hint = 2131100092;
	public static final int remove_files_conf_msg = 2131100093;
	public static final int remove_master_folder_msg = 2131100094;
	public static final int remove_master_folder_title = 2131100095;
	public static final int remove_synced_files = 2131100096;
	public static final int remove_the_folder_from_this_device = 2131100097;
	public static final int remove_this_folder = 2131100098;
	public static final int rename = 2131100099;
	public static final int request_received = 2131100100;
	public static final int request_received_at = 2131100101;
	public static final int require_approval = 2131100102;
	public static final int require_approval_for = 2131100103;
	public static final int restart = 2131100104;
	public static final int restart_sync_to_apply_changes = 2131100105;
	public static final int restore_settings = 2131100106;
	public static final int restore_sync_settings = 2131100107;
	public static final int restoring_certificate = 2131100108;
	public static final int restoring_certificate_warning = 2131100109;
	public static final int resume = 2131100110;
	public static final int retry = 2131100111;
	public static final int root_directory = 2131100112;
	public static final int scan_add_text = 2131100113;
	public static final int scan_qr = 2131100114;
	public static final int scan_qr_code = 2131100115;
	public static final int scan_qr_description = 2131100116;
	public static final int scan_the_qr_code_with_this_app_ = 2131100117;
	public static final int scan_with_sync_mobile_app = 2131100118;
	public static final int scanning = 2131100119;
	public static final int scanning_help = 2131100120;
	public static final int sd_card = 2131100121;
	public static final int select_backup_to_restore = 2131100122;
	public static final int select_folder = 2131100123;
	public static final int select_items = 2131100124;
	public static final int select_one_of_your_folders_ = 2131100125;
	public static final int select_user_to_view_details = 2131100126;
	public static final int selective_sync = 2131100127;
	public static final int send = 2131100128;
	/**
	 * This mixed-case name holds 2131100129, between send at 2131100128 and send_feedback at
	 * 2131100130. The three identifiers differ, so they are separate constants despite the shared
	 * stem.
	 */
	public static final int sendProblemFeedback = 2131100129;
	public static final int send_feedback = 2131100130;
	public static final int sending_message = 2131100131;
	public static final int set_up_a_4_digit_passcode_to_protect_your_sync_info = 2131100132;
	public static final int set_up_backup = 2131100133;
	public static final int set_up_passcode = 2131100134;
	public static final int set_up_passcode_lock = 2131100135;
	public static final int set_your_sync_passcode = 2131100136;
	public static final int setup_identity_warning = 2131100137;
	public static final int setup_your_sync = 2131100138;
	public static final int share = 2131100139;
	public static final int share_backup = 2131100140;
	public static final int share_backup_dlg_desc = 2131100141;
	public static final int share_backup_dlg_title = 2131100142;
	public static final int share_backup_email_text = 2131100143;
	public static final int share_folder = 2131100144;
	public static final int share_folder_email_text = 2131100145;
	public static final int share_folder_email_text_a = 2131100146;
	public static final int share_folder_email_text_b = 2131100147;
	public static final int share_folder_email_text_c = 2131100148;
	public static final int share_folder_email_text_webui = 2131100149;
	public static final int share_options = 2131100150;
	public static final int share_owner_only = 2131100151;
	public static final int sharing_backup = 2131100152;
	public static final int sharing_folder = 2131100153;
	public static final int show_hidden = 2131100154;
	public static final int show_key = 2131100155;
	public static final int show_master_key_description = 2131100156;
	public static final int show_master_qr_description = 2131100157;
	public static final int show_path = 2131100158;
	public static final int show_qr_code = 2131100159;
	public static final int shutdown = 2131100160;
	public static final int simple_mode = 2131100161;
	public static final int simple_mode_description = 2131100162;
	public static final int size = 2131100163;
	public static final int size_files_format = 2131100164;
	public static final int size_z_d_files_total_ = 2131100165;
	public static final int skip_tour = 2131100166;
	public static final int speed_string = 2131100167;
	public static final int startup = 2131100168;
	public static final int state_paused = 2131100169;
	public static final int status_connecting = 2131100170;
	public static final int status_getting_info = 2131100171;
	public static final int status_indexing = 2131100172;
	public static final int status_not_linked = 2131100173;
	/**
	 * step_1 to step_3 are 2131100174 to 2131100176, so step_n equals 2131100173 plus n. Likewise
	 * tutorial_n further down equals 2131100223 plus n. Nothing in the class enforces either
	 * relation, so arithmetic that relies on it has to be rechecked whenever values change.
	 */
	public static final int step_1 = 2131100174;
	public static final int step_2 = 2131100175;
	public static final int step_3 = 2131100176;
	public static final int subtitle_scan_activity = 2131100177;
	public static final int subtitle_scan_backup_activity = 2131100178;
	public static final int success_exporting_settings = 2131100179;
	public static final int sync = 2131100180;
	public static final int sync_folder_with_me = 2131100181;
	public static final int sync_when_charging = 2131100182;
	public static final int sync_your_computer_with_this_device = 2131100183;
	public static final int synced = 2131100184;
	public static final int tab_local = 2131100185;
	public static final int tab_remote = 2131100186;
	public static final int tap = 2131100187;
	public static final int tap_a_file_to_save_it_for_offline = 2131100188;
	public static final int tap_to_copy = 2131100189;
	public static final int tb_battery_saver = 2131100190;
	public static final int tb_deep_sleep = 2131100191;
	public static final int tb_name = 2131100192;
	public static final int tb_settings = 2131100193;
	public static final int tb_settings_battery_less = 2131100194;
	public static final int tb_stop = 2131100195;
	public static final int tb_stop_battery = 2131100196;
	public static final int tb_stop_noconnection = 2131100197;
	public static final int tb_stop_wifi = 2131100198;
	public static final int tb_use_data = 2131100199;
	public static final int tell_about = 2131100200;
	public static final int tell_us_about_your_issue = 2131100201;
	public static final int the_qr_core_or_key_is_invalid = 2131100202;
	public static final int there_are_no_email_clients_installed = 2131100203;
	public static final int this_device = 2131100204;
	public static final int this_folder_is_empty = 2131100205;
	public static final int this_is_first_device = 2131100206;
	public static final int this_is_your_sync_folder = 2131100207;
	public static final int times = 2131100208;
	public static final int to_change_this = 2131100209;
	public static final int to_enable_backup_ = 2131100210;
	public static final int toast_scnfr_dublicate_folder = 2131100211;
	public static final int toast_scnfr_floder_inside_sync_folder = 2131100212;
	public static final int toast_scnfr_invalidfolder = 2131100213;
	public static final int toast_scnfr_nofolder = 2131100214;
	public static final int toast_scnfr_nopermiss = 2131100215;
	public static final int toast_scnfr_not_select_folder = 2131100216;
	public static final int toast_scnfr_not_select_sicret = 2131100217;
	public static final int toast_scnfr_notmounted = 2131100218;
	public static final int toast_scnfr_notspice = 2131100219;
	public static final int toast_scnfr_qr_first = 2131100220;
	public static final int toast_scnfr_sync_floder_inside_folder = 2131100221;
	public static final int toast_unknown_error = 2131100222;
	public static final int turn_off_passcode_lock = 2131100223;
	public static final int tutorial_1 = 2131100224;
	public static final int tutorial_2 = 2131100225;
	public static final int tutorial_3 = 2131100226;
	public static final int tx_about_company = 2131100227;
	public static final int tx_about_copyright = 2131100228;
	public static final int tx_about_link1 = 2131100229;
	public static final int tx_about_link2 = 2131100230;
	public static final int tx_about_link_eula = 2131100231;
	public static final int tx_about_url1 = 2131100232;
	public static final int tx_about_url2 = 2131100233;
	public static final int tx_about_url_eula = 2131100234;
	public static final int tx_about_vers = 2131100235;
	public static final int tx_camera_error = 2131100236;
	public static final int tx_email = 2131100237;
	public static final int tx_frscan_choose_backup_folder = 2131100238;
	public static final int tx_frscan_choose_folder = 2131100239;
	public static final int tx_frscan_generate_qr_light = 2131100240;
	public static final int tx_info_step1 = 2131100241;
	public static final int tx_info_step2 = 2131100242;
	public static final int tx_message = 2131100243;
	public static final int tx_rate_us = 2131100244;
	public static final int tx_share_title = 2131100245;
	public static final int tx_share_title_text = 2131100246;
	public static final int unlink = 2131100247;
	public static final int unlink_device_conf_msg = 2131100248;
	public static final int unlink_device_conf_title = 2131100249;
	public static final int unlink_this_device = 2131100250;
	public static final int update_gallery = 2131100251;
	/**
	 * The length of an identifier has no bearing on its value. This long name is an int constant
	 * like the rest and holds 2131100252.
	 */
	public static final int update_process_couldn_t_be_finished_correctly_please_re_install_your_bittorrent_sync_application_ = 2131100252;
	public static final int usage_limit = 2131100253;
	public static final int use_3g_warning_msg = 2131100254;
	public static final int use_3g_warning_title = 2131100255;
	public static final int use_auth = 2131100256;
	public static final int use_autostart = 2131100257;
	public static final int use_autostart_desc = 2131100258;
	public static final int use_battery_saver = 2131100259;
	public static final int use_cellular = 2131100260;
	public static final int use_cellular_data_for_sync = 2131100261;
	public static final int use_deep_sleep = 2131100262;
	public static final int use_mobile_data = 2131100263;
	public static final int use_notification = 2131100264;
	public static final int use_wifi_only = 2131100265;
	public static final int user_id = 2131100266;
	public static final int user_name = 2131100267;
	public static final int user_status_format = 2131100268;
	public static final int username = 2131100269;
	public static final int video = 2131100270;
	public static final int warning = 2131100271;
	public static final int welcome_to = 2131100272;
	public static final int welcome_to_sync_2_0 = 2131100273;
	public static final int what_kind = 2131100274;
	public static final int what_kind_of_issue = 2131100275;
	public static final int will_be_removed_from_sync = 2131100276;
	public static final int yes = 2131100277;
	public static final int you_dont_have_folders_yet = 2131100278;
	public static final int your_name = 2131100279;
	public static final int your_permissions_were_changed = 2131100280;
	/**
	 * This entry closes the main group at 2131100281. The next number, 2131100282, belongs to the
	 * first of the eleven names two groups below, not to the group that directly follows.
	 */
	public static final int your_request_has_been_processed = 2131100281;
	
	/**
	 * These 17 names are split across two runs of numbers. Thirteen take 2131099648 through
	 * 2131099660, the lowest values in the class, and four take 2131100293 through 2131100296.
	 * Declaration order interleaves the runs, so the group's values do not rise steadily down the
	 * file.
	 */
	public static final int abc_action_bar_home_description = 2131099648;
	/**
	 * The jump from 2131099648 on the line above to 2131100293 marks the first name of the upper
	 * run. The name below drops back to 2131099649 in the lower run.
	 */
	public static final int abc_action_bar_home_description_format = 2131100293;
	public static final int abc_action_bar_home_subtitle_description_format = 2131100294;
	public static final int abc_action_bar_up_description = 2131099649;
	public static final int abc_action_menu_overflow_description = 2131099650;
	public static final int abc_action_mode_done = 2131099651;
	public static final int abc_activity_chooser_view_see_all = 2131099652;
	public static final int abc_activitychooserview_choose_application = 2131099653;
	/**
	 * At 2131100295 this name is the third of the upper run, placed between lower-run neighbours
	 * at 2131099653 and 2131099654.
	 */
	public static final int abc_search_hint = 2131100295;
	public static final int abc_searchview_description_clear = 2131099654;
	public static final int abc_searchview_description_query = 2131099655;
	public static final int abc_searchview_description_search = 2131099656;
	public static final int abc_searchview_description_submit = 2131099657;
	public static final int abc_searchview_description_voice = 2131099658;
	public static final int abc_shareactionprovider_share_with = 2131099659;
	public static final int abc_shareactionprovider_share_with_application = 2131099660;
	/**
	 * At 2131100296 this is the top of the upper run. The values 2131100282 to 2131100292, which
	 * lie between the two runs, belong to the next group.
	 */
	public static final int abc_toolbar_collapse_description = 2131100296;
	
	/**
	 * These eleven names hold 2131100282 through 2131100292, one apart in the order written. They
	 * fill exactly the space between the main group's end at 2131100281 and the upper run above,
	 * which starts at 2131100293.
	 */
	public static final int com_mixpanel_android_close = 2131100282;
	public static final int com_mixpanel_android_done = 2131100283;
	public static final int com_mixpanel_android_exit = 2131100284;
	public static final int com_mixpanel_android_logo = 2131100285;
	public static final int com_mixpanel_android_next = 2131100286;
	public static final int com_mixpanel_android_no_thanks = 2131100287;
	public static final int com_mixpanel_android_notification_image = 2131100288;
	public static final int com_mixpanel_android_previous = 2131100289;
	public static final int com_mixpanel_android_sure = 2131100290;
	public static final int com_mixpanel_android_survey_prompt_dialog_message = 2131100291;
	public static final int com_mixpanel_android_survey_prompt_dialog_title = 2131100292;
	
	/**
	 * The last four names take 2131100297 to 2131100300, directly above the previous group's
	 * highest value, 2131100296.
	 */
	public static final int application_name = 2131100297;
	public static final int com_crashlytics_android_build_id = 2131100298;
	/**
	 * The field is the int 2131100299, positive and distinct like its neighbours. Nothing in this
	 * class ties it to any particular text.
	 */
	public static final int empty_string = 2131100299;
	/**
	 * 2131100300 is the highest value in the class, still 16383347 below Integer.MAX_VALUE
	 * (2147483647). So every literal here is a positive int and none needs a wider type.
	 */
	public static final int status_bar_notification_info_overflow = 2131100300;
}
