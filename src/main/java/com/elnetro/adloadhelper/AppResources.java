/*
 * Holds int constants for resource ids and layouts, grouped into the nested Id and Layout classes
 * and read statically, e.g. AppResources.Id.load_fail.
 */
package com.elnetro.adloadhelper;

/**
 * ad library unique resource mapping.
 *
 */
public final class AppResources {

    /**
     * Resource id mapping.
     */
    public static final class Id {

        /**
         * Every field is a compile-time constant, so code using it gets the value inlined when
         * compiled; changing a value here reaches callers only once they are recompiled.
         */
        public static final int action0 = 0x7f110261;
        public static final int action_bar = 0x7f110115;
        public static final int action_bar_activity_content = 0x7f110000;
        public static final int action_bar_container = 0x7f110114;
        public static final int action_bar_root = 0x7f110110;
        public static final int action_bar_spinner = 0x7f110001;
        public static final int action_bar_subtitle = 0x7f1100f4;
        public static final int action_bar_title = 0x7f1100f3;
        public static final int action_container = 0x7f11025e;
        public static final int action_context_bar = 0x7f110116;
        public static final int action_divider = 0x7f110265;
        public static final int action_image = 0x7f11025f;
        public static final int action_menu_divider = 0x7f110002;
        public static final int action_menu_presenter = 0x7f110003;
        public static final int action_mode_bar = 0x7f110112;
        public static final int action_mode_bar_stub = 0x7f110111;
        public static final int action_mode_close_button = 0x7f1100f5;
        public static final int action_text = 0x7f110260;
        public static final int actions = 0x7f11026d;
        public static final int activity_chooser_view_content = 0x7f1100f6;
        public static final int add = 0x7f110038;
        public static final int adView = 0x7f110244;
        public static final int alertTitle = 0x7f110109;
        public static final int ALT = 0x7f1100c4;
        public static final int always = 0x7f11004d;
        public static final int async = 0x7f110051;
        public static final int beginning = 0x7f1100c2;
        public static final int blocking = 0x7f110052;
        public static final int bottom = 0x7f11003c;
        public static final int buttonPanel = 0x7f1100fc;
        public static final int cancel_action = 0x7f110262;
        public static final int checkbox = 0x7f11010c;
        public static final int chronometer = 0x7f110269;
        public static final int collapseActionView = 0x7f1100ca;
        public static final int contentPanel = 0x7f1100ff;
        public static final int control = 0x7f1101ee;
        public static final int CTRL = 0x7f1100c5;
        public static final int custom = 0x7f110106;
        public static final int customPanel = 0x7f110105;
        public static final int decor_content_parent = 0x7f110113;
        public static final int default_activity_button = 0x7f1100f9;
        public static final int disableHome = 0x7f110028;
        public static final int edit_query = 0x7f110117;
        public static final int end = 0x7f110040;
        public static final int end_padder = 0x7f11026f;
        public static final int expand_activities_button = 0x7f1100f7;
        public static final int expanded_menu = 0x7f11010b;
        public static final int ffwd = 0x7f1101e6;
        public static final int fit = 0x7f11001c;
        public static final int fixed_height = 0x7f11001d;
        public static final int fixed_width = 0x7f11001e;
        public static final int forever = 0x7f110053;
        public static final int FUNCTION = 0x7f1100c6;
        public static final int home = 0x7f110005;
        public static final int homeAsUp = 0x7f110029;
        public static final int icon = 0x7f1100fb;
        public static final int icon_group = 0x7f11026e;
        public static final int ifRoom = 0x7f1100cb;
        public static final int image = 0x7f1100f8;
        public static final int info = 0x7f11026a;
        public static final int italic = 0x7f110054;
        public static final int line1 = 0x7f110007;
        public static final int line3 = 0x7f110008;
        public static final int listMode = 0x7f110026;
        public static final int list_item = 0x7f1100fa;
        public static final int media_actions = 0x7f110264;
        public static final int mediacontroller_progress = 0x7f1101e9;
        public static final int message = 0x7f1102ca;
        public static final int META = 0x7f1100c7;
        public static final int middle = 0x7f1100c3;
        public static final int multiply = 0x7f110033;
        public static final int never = 0x7f11004f;
        public static final int next = 0x7f1101e7;
        public static final int none = 0x7f110024;
        public static final int normal = 0x7f110021;
        public static final int notification_background = 0x7f11026c;
        public static final int notification_main_column = 0x7f110267;
        public static final int notification_main_column_container = 0x7f110266;
        public static final int parentPanel = 0x7f1100fe;
        public static final int play = 0x7f1101e5;
        public static final int prev = 0x7f1101e3;
        public static final int progressbar = 0x7f110159;
        public static final int progress_circular = 0x7f11000a;
        public static final int progress_horizontal = 0x7f11000b;
        public static final int radio = 0x7f11010e;
        public static final int rew = 0x7f1101e4;
        public static final int right_icon = 0x7f11026b;
        public static final int right_side = 0x7f110268;
        public static final int screen = 0x7f110034;
        public static final int scrollIndicatorDown = 0x7f110104;
        public static final int scrollIndicatorUp = 0x7f110100;
        public static final int scrollView = 0x7f110101;
        public static final int search_badge = 0x7f110119;
        public static final int search_bar = 0x7f110118;
        public static final int search_button = 0x7f11011a;
        public static final int search_close_btn = 0x7f11011f;
        public static final int search_edit_frame = 0x7f11011b;
        public static final int search_go_btn = 0x7f110121;
        public static final int search_mag_icon = 0x7f11011c;
        public static final int search_plate = 0x7f11011d;
        public static final int search_src_text = 0x7f11011e;
        public static final int search_voice_btn = 0x7f110122;
        public static final int select_dialog_listview = 0x7f110123;
        public static final int SHIFT = 0x7f1100c8;
        public static final int shortcut = 0x7f11010d;
        public static final int showCustom = 0x7f11002a;
        public static final int showHome = 0x7f11002b;
        public static final int showTitle = 0x7f11002c;
        public static final int shutter = 0x7f1101ec;
        public static final int spacer = 0x7f1100fd;
        public static final int split_action_bar = 0x7f11000f;
        public static final int src_atop = 0x7f110035;
        public static final int src_in = 0x7f110036;
        public static final int src_over = 0x7f110037;
        public static final int status_bar_latest_event_content = 0x7f110263;
        public static final int submenuarrow = 0x7f11010f;
        public static final int submit_area = 0x7f110120;
        public static final int subtitles = 0x7f1101ed;
        public static final int SYM = 0x7f1100c9;
        public static final int tabMode = 0x7f110027;
        public static final int text = 0x7f110010;
        public static final int text2 = 0x7f110011;
        public static final int textSpacerNoButtons = 0x7f110103;
        public static final int textSpacerNoTitle = 0x7f110102;
        public static final int time = 0x7f1101ea;
        public static final int time_current = 0x7f1101e8;
        public static final int title = 0x7f110014;
        public static final int titleDividerNoCustom = 0x7f11010a;
        public static final int title_template = 0x7f110108;
        public static final int top = 0x7f110045;
        public static final int topPanel = 0x7f110107;
        public static final int uniform = 0x7f110039;
        public static final int up = 0x7f11001a;
        public static final int useLogo = 0x7f11002d;
        public static final int video_frame = 0x7f1101eb;
        public static final int withText = 0x7f1100cc;
        public static final int wrap_content = 0x7f11003a;

        /**
         * 广告请求失败ResId
         */
        public static final int load_fail = 0x7f11015a;

    }

    /**
     * Layout mapping.
     */
    public static final class Layout {

        /**
         * The same inlining applies to these layout constants, whose names are separate from those
         * in Id.
         */
        public static final int abc_action_bar_title_item = 0x7f030000;
        public static final int abc_action_bar_up_container = 0x7f030001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
        public static final int abc_action_menu_item_layout = 0x7f030003;
        public static final int abc_action_menu_layout = 0x7f030004;
        public static final int abc_action_mode_bar = 0x7f030005;
        public static final int abc_action_mode_close_item_material = 0x7f030006;
        public static final int abc_activity_chooser_view = 0x7f030007;
        public static final int abc_activity_chooser_view_list_item = 0x7f030008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
        public static final int abc_alert_dialog_material = 0x7f03000a;
        public static final int abc_alert_dialog_title_material = 0x7f03000b;
        public static final int abc_dialog_title_material = 0x7f03000c;
        public static final int abc_expanded_menu_layout = 0x7f03000d;
        public static final int abc_list_menu_item_checkbox = 0x7f03000e;
        public static final int abc_list_menu_item_icon = 0x7f03000f;
        public static final int abc_list_menu_item_layout = 0x7f030010;
        public static final int abc_list_menu_item_radio = 0x7f030011;
        public static final int abc_popup_menu_header_item_layout = 0x7f030012;
        public static final int abc_popup_menu_item_layout = 0x7f030013;
        public static final int abc_screen_content_include = 0x7f030014;
        public static final int abc_screen_simple = 0x7f030015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;
        public static final int abc_screen_toolbar = 0x7f030017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;
        public static final int abc_search_view = 0x7f030019;
        public static final int abc_select_dialog_material = 0x7f03001a;
        public static final int animate_to_loading = 0x7f03001f;
        public static final int exo_playback_control_view = 0x7f03004a;
        public static final int exo_simple_player_view = 0x7f03004b;
        public static final int google_adview = 0x7f030070;
        public static final int notification_action = 0x7f03007e;
        public static final int notification_action_tombstone = 0x7f03007f;
        public static final int notification_media_action = 0x7f030080;
        public static final int notification_media_cancel_action = 0x7f030081;
        public static final int notification_template_big_media = 0x7f030082;
        public static final int notification_template_big_media_custom = 0x7f030083;
        public static final int notification_template_big_media_narrow = 0x7f030084;
        public static final int notification_template_big_media_narrow_custom = 0x7f030085;
        public static final int notification_template_custom_big = 0x7f030086;
        public static final int notification_template_icon_group = 0x7f030087;
        public static final int notification_template_lines_media = 0x7f030088;
        public static final int notification_template_media = 0x7f030089;
        public static final int notification_template_media_custom = 0x7f03008a;
        public static final int notification_template_part_chronometer = 0x7f03008b;
        public static final int notification_template_part_time = 0x7f03008c;
        public static final int select_dialog_item_material = 0x7f03009c;
        public static final int select_dialog_multichoice_material = 0x7f03009d;
        public static final int select_dialog_singlechoice_material = 0x7f03009e;
        public static final int support_simple_spinner_dropdown_item = 0x7f0300a7;
        public static final int tooltip = 0x7f0300a9;

    }

}
