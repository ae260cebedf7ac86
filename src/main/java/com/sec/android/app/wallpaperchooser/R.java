package com.sec.android.app.wallpaperchooser;

public final class R {

    public static final class anim {
        public static final int point_animation_fading = 2131034112;
        public static final int point_animation_flashing = 2131034113;
        public static final int point_animation_show = 2131034114;
    }

    public static final class array {
        public static final int tts_wallpaper = 2131296258;
        public static final int wallpapers = 2131296256;
        public static final int wallpapers_knox = 2131296257;
    }

    public static final class attr {
    }

    public static final class bool {
        public static final int allow_rotation = 2131558401;
        public static final int enable_tts_wallpaper = 2131558400;
    }

    public static final class color {
        public static final int wallpaper_picker_thumbnail_bg = 2131623936;
        public static final int wallpaper_picker_translucent_gray = 2131623937;
    }

    public static final class dimen {
        public static final int action_mode_text_margin_left = 2131361826;
        public static final int dropdown_image_height = 2131361827;
        public static final int dropdown_image_margin_bottom = 2131361828;
        public static final int dropdown_image_margin_right = 2131361829;
        public static final int dropdown_image_width = 2131361830;
        public static final int guide_up_pointer_set_wallpaper_up_margin = 2131361814;
        public static final int help_hub_guide_bubble_summary_margin_right = 2131361800;
        public static final int help_hub_guide_down_pointer_margin_right = 2131361801;
        public static final int help_hub_guide_down_pointer_top_margin = 2131361792;
        public static final int help_hub_guide_first_hand_pointer_left_margin = 2131361793;
        public static final int help_hub_guide_hand_pointer_wallpaper_margin_top = 2131361794;
        public static final int help_hub_guide_hand_pointer_wallpaper_padding_end = 2131361795;
        public static final int help_hub_guide_hand_pointer_wallpaper_padding_right = 2131361802;
        public static final int help_hub_guide_setWallpaper_guide_hand_pointer_padding_bottom = 2131361803;
        public static final int help_hub_guide_text_padding_bottom = 2131361804;
        public static final int help_hub_guide_text_padding_left = 2131361805;
        public static final int help_hub_guide_text_padding_right = 2131361806;
        public static final int help_hub_guide_text_padding_top = 2131361807;
        public static final int help_hub_guide_text_size = 2131361808;
        public static final int help_hub_guide_text_width = 2131361809;
        public static final int help_hub_guide_up_pointer_top_margin = 2131361796;
        public static final int help_hub_guide_up_pointer_wallpaper_padding_left = 2131361810;
        public static final int help_hub_guide_wallpaper_help_layout_margin_right = 2131361811;
        public static final int history_image_check_bg_height = 2131361797;
        public static final int history_image_check_bg_margin_left = 2131361831;
        public static final int history_image_check_bg_margin_top = 2131361832;
        public static final int history_image_check_bg_width = 2131361798;
        public static final int indicator_height = 2131361833;
        public static final int select_screen_width = 2131361815;
        public static final int set_wallpaper_button_bg_height = 2131361813;
        public static final int set_wallpaper_button_height = 2131361799;
        public static final int set_wallpaper_button_margin = 2131361834;
        public static final int set_wallpaper_button_width = 2131361816;
        public static final int thumbnail_icon_height = 2131361835;
        public static final int thumbnail_icon_margin_top = 2131361817;
        public static final int thumbnail_icon_width = 2131361836;
        public static final int thumbnail_text_height = 2131361818;
        public static final int thumbnail_text_margin_top = 2131361819;
        public static final int thumbnail_text_padding = 2131361812;
        public static final int thumbnail_text_width = 2131361837;
        public static final int wallpaperItemIconSize = 2131361820;
        public static final int wallpaperThumbnailHeight = 2131361821;
        public static final int wallpaperThumbnailWidth = 2131361822;
        public static final int wallpaper_type_list_divider_height = 2131361838;
        public static final int wallpaper_type_list_height = 2131361823;
        public static final int wallpaper_type_list_margin = 2131361839;
        public static final int wallpaper_type_list_padding_left = 2131361824;
        public static final int wallpaper_type_list_padding_right = 2131361840;
        public static final int wallpaper_type_second_list_height = 2131361825;
    }

    public static final class drawable {
        public static final int actionbar_delete_icon = 2130837504;
        public static final int bg_tab_dropdown = 2130837505;
        public static final int bg_tab_dropdown_bottom = 2130837506;
        public static final int bg_tab_dropdown_center = 2130837507;
        public static final int bg_tab_dropdown_center_top = 2130837508;
        public static final int bg_tab_dropdown_focused = 2130837509;
        public static final int bg_tab_dropdown_pressed = 2130837510;
        public static final int bg_tab_dropdown_pressed_bottom = 2130837511;
        public static final int bg_tab_dropdown_pressed_center = 2130837512;
        public static final int bg_tab_dropdown_pressed_top = 2130837513;
        public static final int bg_tab_dropdown_top = 2130837514;
        public static final int btn_tab_dropdown_close = 2130837515;
        public static final int btn_tab_dropdown_open = 2130837516;
        public static final int btn_wallpaper = 2130837517;
        public static final int btn_wallpaper_focused = 2130837518;
        public static final int btn_wallpaper_pressed = 2130837519;
        public static final int dropdown_bottom_list_bg = 2130837520;
        public static final int dropdown_center_list_bg = 2130837521;
        public static final int dropdown_close_list_bg = 2130837522;
        public static final int dropdown_list_bg = 2130837523;
        public static final int dropdown_top_list_bg = 2130837524;
        public static final int festival_wallpaper = 2130837525;
        public static final int help_popup_picker_b_c = 2130837526;
        public static final int help_popup_picker_bg_w_01 = 2130837527;
        public static final int help_popup_picker_t_c = 2130837528;
        public static final int help_tap = 2130837529;
        public static final int ic_images = 2130837530;
        public static final int icon_lock_history = 2130837531;
        public static final int icon_lock_history_dim = 2130837532;
        public static final int knox_bg_00 = 2130837533;
        public static final int knox_bg_00_small = 2130837534;
        public static final int knox_bg_01 = 2130837535;
        public static final int knox_bg_01_small = 2130837536;
        public static final int knox_bg_02 = 2130837537;
        public static final int knox_bg_02_small = 2130837538;
        public static final int knox_bg_03 = 2130837539;
        public static final int knox_bg_03_small = 2130837540;
        public static final int knox_bg_04 = 2130837541;
        public static final int knox_bg_04_small = 2130837542;
        public static final int knox_bg_05 = 2130837543;
        public static final int knox_bg_05_small = 2130837544;
        public static final int live_view = 2130837545;
        public static final int multiple_history_icon = 2130837546;
        public static final int set_wallpaper_btn_bg = 2130837547;
        public static final int sim_call_l = 2130837548;
        public static final int sim_icon_gsm_01 = 2130837549;
        public static final int sim_icon_gsm_02 = 2130837550;
        public static final int sim_icon_heart = 2130837551;
        public static final int sim_icon_home = 2130837552;
        public static final int sim_icon_office = 2130837553;
        public static final int sim_internet_l = 2130837554;
        public static final int sim_mms_l = 2130837555;
        public static final int sim_sms_l = 2130837556;
        public static final int tile_picker_focused = 2130837557;
        public static final int tile_picker_pressed = 2130837558;
        public static final int tile_picker_selected = 2130837559;
        public static final int tile_shadow_bottom = 2130837560;
        public static final int tile_shadow_top = 2130837561;
        public static final int travel_wallpaper = 2130837562;
        public static final int tw_action_bar_icon_delete_disabled_holo_light = 2130837563;
        public static final int tw_action_bar_icon_delete_holo_light = 2130837564;
        public static final int tw_btn_check_off_holo_light = 2130837565;
        public static final int tw_btn_check_on_holo_light = 2130837566;
        public static final int tw_scrollbar_holo_wallpaper = 2130837567;
        public static final int wallpaper_002 = 2130837568;
        public static final int wallpaper_002_small = 2130837569;
        public static final int wallpaper_003 = 2130837570;
        public static final int wallpaper_003_small = 2130837571;
        public static final int wallpaper_004 = 2130837572;
        public static final int wallpaper_004_small = 2130837573;
        public static final int wallpaper_005 = 2130837574;
        public static final int wallpaper_005_small = 2130837575;
        public static final int wallpaper_006 = 2130837576;
        public static final int wallpaper_006_small = 2130837577;
        public static final int wallpaper_007 = 2130837578;
        public static final int wallpaper_007_small = 2130837579;
        public static final int wallpaper_008 = 2130837580;
        public static final int wallpaper_008_small = 2130837581;
        public static final int wallpaper_009 = 2130837582;
        public static final int wallpaper_009_small = 2130837583;
        public static final int wallpaper_010 = 2130837584;
        public static final int wallpaper_010_small = 2130837585;
        public static final int wallpaper_011 = 2130837586;
        public static final int wallpaper_011_small = 2130837587;
        public static final int wallpaper_picker_preview = 2130837588;
        public static final int wallpaper_tile_bg = 2130837589;
        public static final int wallpaper_tile_fg = 2130837590;
    }

    public static final class id {
        public static final int action_mode_layout = 2131755008;
        public static final int action_title = 2131755009;
        public static final int btn_dropdown_image = 2131755017;
        public static final int btn_set_wallpaper = 2131755032;
        public static final int cropView = 2131755014;
        public static final int empty_bg = 2131755045;
        public static final int festival_wallpaper_image = 2131755042;
        public static final int festival_wallpaper_label = 2131755043;
        public static final int guide_bubble_summary = 2131755035;
        public static final int guide_down_pointer = 2131755038;
        public static final int guide_first_pointer_down = 2131755040;
        public static final int guide_hand_pointer_wallpaper = 2131755039;
        public static final int guide_hand_pointer_wallpaper_done_button = 2131755034;
        public static final int guide_top_bubble_text = 2131755041;
        public static final int guide_up_pointer = 2131755036;
        public static final int icon = 2131755010;
        public static final int list_divider_1 = 2131755018;
        public static final int live_view_label = 2131755051;
        public static final int live_view_wallpaper_image = 2131755050;
        public static final int live_wallpaper_list = 2131755030;
        public static final int master_wallpaper_list = 2131755026;
        public static final int menu_delete = 2131755055;
        public static final int menu_list_1 = 2131755016;
        public static final int menu_list_2 = 2131755019;
        public static final int menu_list_3 = 2131755020;
        public static final int menu_list_4 = 2131755021;
        public static final int menu_list_5 = 2131755022;
        public static final int montblanc_wallpaper_list = 2131755029;
        public static final int multiple_image_icon = 2131755047;
        public static final int saved_wallpaper_list = 2131755027;
        public static final int select_screen_type = 2131755015;
        public static final int set_button_layout = 2131755024;
        public static final int text1 = 2131755011;
        public static final int third_party_wallpaper_list = 2131755031;
        public static final int toast_layout_root = 2131755012;
        public static final int travel_wallpaper_image = 2131755053;
        public static final int travel_wallpaper_label = 2131755054;
        public static final int wallpaper_help = 2131755037;
        public static final int wallpaper_help_second = 2131755033;
        public static final int wallpaper_icon = 2131755052;
        public static final int wallpaper_image = 2131755044;
        public static final int wallpaper_image_checked_bg = 2131755048;
        public static final int wallpaper_image_checked_fg = 2131755049;
        public static final int wallpaper_item_label = 2131755046;
        public static final int wallpaper_list = 2131755028;
        public static final int wallpaper_root = 2131755013;
        public static final int wallpaper_scroll_container = 2131755025;
        public static final int wallpaper_strip = 2131755023;
    }

    public static final class integer {
        public static final int guide_down_pointer_wallpaper_left_margin = 2131427328;
        public static final int guide_down_pointer_wallpaper_top_margin = 2131427329;
        public static final int guide_hand_pointer_wallpaper_bottom_margin = 2131427330;
        public static final int guide_pointer_wallpaper_bottom_margin = 2131427331;
        public static final int guide_pointer_wallpaper_left_margin = 2131427332;
        public static final int guide_select_screen_wallpaper_left_margin = 2131427336;
        public static final int guide_select_screen_wallpaper_top_margin = 2131427333;
        public static final int guide_text_bubble_wallpaper_right_margin = 2131427337;
        public static final int guide_text_bubble_wallpaper_top_margin = 2131427338;
        public static final int help_hub_guide_hand_pointer_wallpaper_margin_bottom = 2131427334;
        public static final int help_hub_guide_hand_pointer_wallpaper_margin_left = 2131427335;
    }

    public static final class layout {
        public static final int custom_action_mode_view = 2130968576;
        public static final int sim_icon_list_item = 2130968577;
        public static final int tw_transient_notification_help = 2130968578;
        public static final int wallpaper_cropper = 2130968579;
        public static final int wallpaper_picker = 2130968580;
        public static final int wallpaper_picker_festival_wallpaper_item = 2130968581;
        public static final int wallpaper_picker_from_gallery_item = 2130968582;
        public static final int wallpaper_picker_item = 2130968583;
        public static final int wallpaper_picker_live_view_item = 2130968584;
        public static final int wallpaper_picker_live_wallpaper_item = 2130968585;
        public static final int wallpaper_picker_third_party_item = 2130968586;
        public static final int wallpaper_picker_travel_wallpaper_item = 2130968587;
    }

    public static final class mipmap {
        public static final int ic_launcher_wallpaper = 2130903040;
    }

    public static final class menu {
        public static final int cab_delete_wallpapers = 2131689472;
    }

    public static final class plurals {
        public static final int number_of_items_selected = 2131165184;
    }

    public static final class string {
        public static final int activity_not_found = 2131230763;
        public static final int all_sim = 2131230720;
        public static final int announce_selection = 2131230721;
        public static final int application_name = 2131230751;
        public static final int cancel = 2131230752;
        public static final int crop_wallpaper = 2131230764;
        public static final int dcm_lockscreen_toast = 2131230722;
        public static final int done = 2131230753;
        public static final int download_type = 2131230723;
        public static final int festival_wallpaper = 2131230724;
        public static final int golden_sunrise_on_water = 2131230754;
        public static final int guide_select_image = 2131230725;
        public static final int guide_select_picture = 2131230726;
        public static final int guide_select_screen = 2131230727;
        public static final int guide_set_picture = 2131230728;
        public static final int home_lock_type = 2131230729;
        public static final int home_screen_type = 2131230730;
        public static final int lock_screen_type = 2131230731;
        public static final int lock_screen_type_dcm = 2131230732;
        public static final int multicoloured_abstract_composition = 2131230755;
        public static final int multicoloured_light_through_diamond = 2131230756;
        public static final int multicoloured_oil_painting = 2131230757;
        public static final int multicoloured_paint_swirls = 2131230758;
        public static final int multiple_wallpaper = 2131230759;
        public static final int peacock_blue = 2131230760;
        public static final int peacock_blue_light_through_diamond = 2131230761;
        public static final int pick_gallary_image = 2131230733;
        public static final int pick_liveview_image = 2131230765;
        public static final int pick_myinterests_image = 2131230734;
        public static final int pick_wallpaper = 2131230735;
        public static final int s_view_type = 2131230736;
        public static final int stms_appgroup = 2131230766;
        public static final int travel_wallpaper = 2131230737;
        public static final int tts_wallpaper_001 = 2131230738;
        public static final int tts_wallpaper_002 = 2131230739;
        public static final int tts_wallpaper_003 = 2131230740;
        public static final int tts_wallpaper_004 = 2131230741;
        public static final int tts_wallpaper_005 = 2131230742;
        public static final int tts_wallpaper_006 = 2131230743;
        public static final int tts_wallpaper_007 = 2131230744;
        public static final int tts_wallpaper_008 = 2131230745;
        public static final int tts_wallpaper_009 = 2131230746;
        public static final int wallpaper_accessibility_name = 2131230747;
        public static final int wallpaper_delete = 2131230748;
        public static final int wallpaper_instructions = 2131230749;
        public static final int wrong_input_toast = 2131230750;
        public static final int yellow_rose_and_orange_poppy_petals = 2131230762;
    }

    public static final class style {
        public static final int ButtonText = 2131492864;
        public static final int MenuListDivider = 2131492867;
        public static final int MenuListText = 2131492865;
        public static final int Theme_WallpaperPicker = 2131492868;
        public static final int ThumbnailText = 2131492866;
        public static final int WallpaperPickerActionBar = 2131492869;
        public static final int WallpaperPickerActionMode = 2131492870;
        public static final int hiddenClose = 2131492871;
    }

    public static final class xml {
        public static final int wallpaper_picker_preview = 2131099648;
    }
}
