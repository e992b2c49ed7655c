package com.calsalio.share;

public final class R {
    public static final class anim {
        public static final int common_share_push_bottom_in = 0x7f05000d;
        public static final int common_share_push_bottom_out = 0x7f05000e;
    }
    public static final class attr {
        public static final int activeColor = 0x7f01008b;
        public static final int activeRadius = 0x7f010097;
        public static final int activeType = 0x7f010094;
        public static final int circleSeparation = 0x7f010096;
        public static final int fadeOut = 0x7f010092;
        public static final int flowcentered = 0x7f01008e;
        public static final int flowradius = 0x7f01008d;
        public static final int inactiveColor = 0x7f01008c;
        public static final int inactiveType = 0x7f010093;
        public static final int indicatorCentered = 0x7f010091;
        public static final int indicatorRadius = 0x7f01008f;
        public static final int indicatorSnap = 0x7f010095;
        public static final int spacing = 0x7f010090;
        public static final int share_bg_color = 0x7f010098;
        public static final int share_img = 0x7f01009b;
        public static final int share_layout_height = 0x7f01009a;
        public static final int share_layout_width = 0x7f010099;
        public static final int share_text = 0x7f01009c;
        public static final int share_textColor = 0x7f01009d;
        public static final int share_textSize = 0x7f01009e;
        public static final int sidebuffer = 0x7f01009f;
    }
    public static final class color {
        public static final int air_bg_color = 0x7f0d0037;
        public static final int aqua = 0x7f0d0042;
        public static final int aquamarine = 0x7f0d0043;
        public static final int aroma_bg_color = 0x7f0d0044;
        public static final int backcolor_d9 = 0x7f0d004a;
        public static final int background_color = 0x7f0d004b;
        public static final int bg_color_a5 = 0x7f0d0052;
        public static final int bg_color_fa = 0x7f0d0056;
        public static final int bg_gray_more = 0x7f0d0057;
        public static final int bind_bg = 0x7f0d0059;
        public static final int bind_fault_bg_color = 0x7f0d005c;
        public static final int bind_fault_title_bg = 0x7f0d005d;
        public static final int bind_fault_tv_color = 0x7f0d005e;
        public static final int bind_fault_view_line = 0x7f0d005f;
        public static final int black = 0x7f0d006a;
        public static final int black_line = 0x7f0d006b;
        public static final int blank_bg_color = 0x7f0d006e;
        public static final int blue = 0x7f0d006f;
        public static final int blue_03 = 0x7f0d0070;
        public static final int bluethooth_bind_bg_color = 0x7f0d0071;
        public static final int btn_bg_gray = 0x7f0d007a;
        public static final int btn_green_color = 0x7f0d007b;
        public static final int button_selected = 0x7f0d007f;
        public static final int cadetblue = 0x7f0d0080;
        public static final int chartreuse = 0x7f0d00b1;
        public static final int circle_bg_color = 0x7f0d00b3;
        public static final int circle_warning_back = 0x7f0d00b8;
        public static final int close_bg_color = 0x7f0d00bc;
        public static final int common_bg_gray_little = 0x7f0d00ef;
        public static final int common_black_alpha_33 = 0x7f0d00f3;
        public static final int common_black_alpha_77 = 0x7f0d00f5;
        public static final int common_dilivercolor = 0x7f0d00fc;
        public static final int common_share_black_text = 0x7f0d0103;
        public static final int common_share_darkgray = 0x7f0d0104;
        public static final int common_share_darkgrey = 0x7f0d0105;
        public static final int common_share_diliverColor = 0x7f0d0106;
        public static final int common_share_gray = 0x7f0d0107;
        public static final int common_share_grey = 0x7f0d0108;
        public static final int common_share_textcolor_36 = 0x7f0d0109;
        public static final int common_share_transparent = 0x7f0d010a;
        public static final int common_share_white = 0x7f0d010b;
        public static final int commont_click_bg_color = 0x7f0d0114;
        public static final int cornflowerblue = 0x7f0d0116;
        public static final int curtain_bg_color = 0x7f0d0119;
        public static final int cyan = 0x7f0d011a;
        public static final int dahu_area_color = 0x7f0d011b;
        public static final int darkblue = 0x7f0d011c;
        public static final int darkcyan = 0x7f0d011d;
        public static final int darkgreen = 0x7f0d0120;
        public static final int darkolivegreen = 0x7f0d0124;
        public static final int darkslateblue = 0x7f0d012a;
        public static final int darkslategray = 0x7f0d012b;
        public static final int darkslategrey = 0x7f0d012c;
        public static final int darkturquoise = 0x7f0d012d;
        public static final int deepskyblue = 0x7f0d0130;
        public static final int default_textColor = 0x7f0d0136;
        public static final int deviced_details_bg = 0x7f0d0149;
        public static final int deviced_details_text1 = 0x7f0d014a;
        public static final int deviced_details_text2 = 0x7f0d014b;
        public static final int deviced_line = 0x7f0d014c;
        public static final int dimgray = 0x7f0d0152;
        public static final int dimgrey = 0x7f0d0153;
        public static final int discover_seekbar = 0x7f0d0154;
        public static final int dodgerblue = 0x7f0d0157;
        public static final int environment_bg_color = 0x7f0d0158;
        public static final int food_bg_color = 0x7f0d015b;
        public static final int forest_bg_color = 0x7f0d015e;
        public static final int forestgreen = 0x7f0d015f;
        public static final int frg_pressed_color = 0x7f0d0160;
        public static final int grav_me = 0x7f0d0167;
        public static final int gray_line = 0x7f0d016a;
        public static final int green = 0x7f0d016b;
        public static final int green1 = 0x7f0d016c;
        public static final int green_03 = 0x7f0d016d;
        public static final int green_me = 0x7f0d016f;
        public static final int green_text = 0x7f0d0170;
        public static final int greencircle = 0x7f0d0171;
        public static final int greenline = 0x7f0d0172;
        public static final int half_black = 0x7f0d0176;
        public static final int hanhan_bg_color = 0x7f0d0178;
        public static final int head_background_color = 0x7f0d0179;
        public static final int head_bd_color = 0x7f0d017a;
        public static final int humidifier_bg_color = 0x7f0d0184;
        public static final int huxi_area_color = 0x7f0d0185;
        public static final int indigo = 0x7f0d0187;
        public static final int interact_d8 = 0x7f0d0188;
        public static final int interact_item_text_color = 0x7f0d0189;
        public static final int iv_pressed_color = 0x7f0d018a;
        public static final int keke_bg_color = 0x7f0d018c;
        public static final int lawngreen = 0x7f0d0190;
        public static final int led_bg_color = 0x7f0d0191;
        public static final int lightseagreen = 0x7f0d01a0;
        public static final int lightslategray = 0x7f0d01a2;
        public static final int lightslategrey = 0x7f0d01a3;
        public static final int lime = 0x7f0d01a6;
        public static final int limegreen = 0x7f0d01a7;
        public static final int line_color = 0x7f0d01aa;
        public static final int linebg = 0x7f0d01ab;
        public static final int linecolor = 0x7f0d01ac;
        public static final int login_btnBgBlue = 0x7f0d01af;
        public static final int login_page_bgColor = 0x7f0d01b0;
        public static final int login_titleblueColor = 0x7f0d01b1;
        public static final int maroon = 0x7f0d01b4;
        public static final int mattress01 = 0x7f0d01c3;
        public static final int mattress02 = 0x7f0d01c4;
        public static final int mediumaquamarine = 0x7f0d01c6;
        public static final int mediumblue = 0x7f0d01c7;
        public static final int mediumseagreen = 0x7f0d01ca;
        public static final int mediumslateblue = 0x7f0d01cb;
        public static final int mediumspringgreen = 0x7f0d01cc;
        public static final int mediumturquoise = 0x7f0d01cd;
        public static final int menu_background_color = 0x7f0d01cf;
        public static final int message_content = 0x7f0d01d0;
        public static final int message_detials = 0x7f0d01d1;
        public static final int message_line = 0x7f0d01d2;
        public static final int message_name = 0x7f0d01d3;
        public static final int message_time = 0x7f0d01d4;
        public static final int midnightblue = 0x7f0d01d5;
        public static final int navy = 0x7f0d01da;
        public static final int ocean_bg_color = 0x7f0d01db;
        public static final int olive = 0x7f0d01dd;
        public static final int olivedrab = 0x7f0d01de;
        public static final int onlineservice_chat = 0x7f0d01df;
        public static final int onlineservice_line = 0x7f0d01e0;
        public static final int onlineservice_qianhui = 0x7f0d01e1;
        public static final int onlineservice_qianhui_hint = 0x7f0d01e2;
        public static final int onlineservice_qinahei = 0x7f0d01e3;
        public static final int onlineservice_qinalan = 0x7f0d01e4;
        public static final int orange1 = 0x7f0d01e6;
        public static final int orange2 = 0x7f0d01e7;
        public static final int power_color = 0x7f0d01f5;
        public static final int purple = 0x7f0d01fe;
        public static final int radio_selected_text_color = 0x7f0d01ff;
        public static final int rectbg = 0x7f0d0200;
        public static final int red_03 = 0x7f0d0202;
        public static final int register_serverTextColor = 0x7f0d0204;
        public static final int royalblue = 0x7f0d0209;
        public static final int seagreen = 0x7f0d0221;
        public static final int seek_bar_back = 0x7f0d0227;
        public static final int seek_bar_first = 0x7f0d0228;
        public static final int sex_woman_pressColor = 0x7f0d0231;
        public static final int shuizhu_date_n = 0x7f0d0232;
        public static final int shuizhu_date_y = 0x7f0d0233;
        public static final int simple_blue = 0x7f0d0236;
        public static final int simple_color = 0x7f0d0237;
        public static final int simple_green = 0x7f0d0238;
        public static final int slateblue = 0x7f0d023a;
        public static final int slategray = 0x7f0d023b;
        public static final int slategrey = 0x7f0d023c;
        public static final int springgreen = 0x7f0d0242;
        public static final int steelblue = 0x7f0d0243;
        public static final int subword = 0x7f0d0244;
        public static final int tape_bg_color = 0x7f0d024a;
        public static final int teal = 0x7f0d024c;
        public static final int text_color = 0x7f0d0252;
        public static final int textcolor_30 = 0x7f0d0268;
        public static final int textcolor_38 = 0x7f0d026b;
        public static final int textcolor_39 = 0x7f0d026c;
        public static final int textcolor_3e = 0x7f0d026d;
        public static final int textcolor_3f = 0x7f0d026e;
        public static final int textcolor_45 = 0x7f0d026f;
        public static final int textcolor_4d = 0x7f0d0270;
        public static final int textcolor_57 = 0x7f0d0271;
        public static final int textcolor_5f = 0x7f0d0272;
        public static final int textcolor_66 = 0x7f0d0273;
        public static final int textcolor_6e = 0x7f0d0274;
        public static final int textcolor_75 = 0x7f0d0276;
        public static final int textcolor_7d = 0x7f0d0277;
        public static final int textcolor_7e = 0x7f0d0278;
        public static final int textcolor_80 = 0x7f0d0279;
        public static final int textcolor_99 = 0x7f0d027a;
        public static final int textcolor_a6 = 0x7f0d027b;
        public static final int textcolor_a9 = 0x7f0d027c;
        public static final int textcolor_ad = 0x7f0d027d;
        public static final int textcolor_b4 = 0x7f0d027e;
        public static final int textcolor_bb = 0x7f0d027f;
        public static final int textcolor_d5 = 0x7f0d0286;
        public static final int textcolor_tag = 0x7f0d0290;
        public static final int ther_timer_green = 0x7f0d0291;
        public static final int turquoise = 0x7f0d029e;
        public static final int welcome_page_bgColor = 0x7f0d02aa;
        public static final int welcome_page_btnTextColor = 0x7f0d02ab;
        public static final int welcome_page_textBlue = 0x7f0d02ac;
        public static final int word = 0x7f0d02ba;
        public static final int work_green = 0x7f0d02bb;
        public static final int yellow_line = 0x7f0d02bd;
        public static final int yellow_text = 0x7f0d02be;
    }
    public static final class dimen {
        public static final int abs__action_bar_default_height = 0x7f0a0065;
        public static final int activity_horizontal_margin = 0x7f0a0017;
        public static final int activity_vertical_margin = 0x7f0a0066;
        public static final int arrowUp = 0x7f0a0067;
        public static final int btn_big_hieght = 0x7f0a006c;
        public static final int btn_height_40 = 0x7f0a006d;
        public static final int cell_heigh = 0x7f0a0072;
        public static final int cell_margin_left = 0x7f0a0073;
        public static final int cell_margin_top = 0x7f0a0074;
        public static final int cell_text_size = 0x7f0a0075;
        public static final int cell_width = 0x7f0a0076;
        public static final int common_share_diliverHeight = 0x7f0a0088;
        public static final int common_share_textSize14 = 0x7f0a0089;
        public static final int dimens10 = 0x7f0a00e5;
        public static final int dimens100 = 0x7f0a00e6;
        public static final int dimens110 = 0x7f0a00e9;
        public static final int dimens115 = 0x7f0a00eb;
        public static final int dimens12 = 0x7f0a00ec;
        public static final int dimens129 = 0x7f0a00ee;
        public static final int dimens138 = 0x7f0a00f0;
        public static final int dimens14 = 0x7f0a00f1;
        public static final int dimens15 = 0x7f0a00f3;
        public static final int dimens150 = 0x7f0a00f4;
        public static final int dimens157 = 0x7f0a00f5;
        public static final int dimens16 = 0x7f0a00f6;
        public static final int dimens179 = 0x7f0a00f9;
        public static final int dimens18 = 0x7f0a00fa;
        public static final int dimens180 = 0x7f0a00fb;
        public static final int dimens20 = 0x7f0a00ff;
        public static final int dimens200 = 0x7f0a0100;
        public static final int dimens25 = 0x7f0a0104;
        public static final int dimens28 = 0x7f0a0106;
        public static final int dimens30 = 0x7f0a0109;
        public static final int dimens330 = 0x7f0a010b;
        public static final int dimens34 = 0x7f0a010c;
        public static final int dimens35 = 0x7f0a010e;
        public static final int dimens37 = 0x7f0a010f;
        public static final int dimens40 = 0x7f0a0111;
        public static final int dimens44 = 0x7f0a0114;
        public static final int dimens45 = 0x7f0a0115;
        public static final int dimens46 = 0x7f0a0116;
        public static final int dimens5 = 0x7f0a0118;
        public static final int dimens50 = 0x7f0a0119;
        public static final int dimens55 = 0x7f0a011a;
        public static final int dimens60 = 0x7f0a011d;
        public static final int dimens64 = 0x7f0a011e;
        public static final int dimens7 = 0x7f0a0120;
        public static final int dimens70 = 0x7f0a0121;
        public static final int dimens73 = 0x7f0a0123;
        public static final int dimens80 = 0x7f0a0125;
        public static final int dimens85 = 0x7f0a0126;
        public static final int dimens88 = 0x7f0a0127;
        public static final int list_padding = 0x7f0a0147;
        public static final int login_logo = 0x7f0a0148;
        public static final int menu_width = 0x7f0a0149;
        public static final int personalInfoEditHeight = 0x7f0a0150;
        public static final int personalInfoheight = 0x7f0a0151;
        public static final int reg_edit_height = 0x7f0a0153;
        public static final int rl_top_height = 0x7f0a0154;
        public static final int shadow_width = 0x7f0a0158;
        public static final int slidingmenu_offset = 0x7f0a0159;
        public static final int style_edit_height_top = 0x7f0a015a;
        public static final int textSize10 = 0x7f0a015b;
        public static final int textSize12 = 0x7f0a015e;
        public static final int textSize15 = 0x7f0a0161;
        public static final int textSize16 = 0x7f0a0162;
        public static final int textSize17 = 0x7f0a0163;
        public static final int textSize18 = 0x7f0a0164;
        public static final int textSize20 = 0x7f0a0165;
        public static final int textSize22 = 0x7f0a0166;
        public static final int title_height = 0x7f0a0175;
        public static final int week_left_margin = 0x7f0a0176;
        public static final int week_top_margin = 0x7f0a0177;
    }
    public static final class drawable {
        public static final int common_share_bg_color_selector = 0x7f020159;
        public static final int common_share_ic_launcher = 0x7f02015a;
        public static final int common_share_item_bg_color_selector = 0x7f02015b;
        public static final int common_share_logo_qq = 0x7f02015c;
        public static final int common_share_logo_qzone = 0x7f02015d;
        public static final int common_share_logo_sinaweibo = 0x7f02015e;
        public static final int common_share_logo_wechat = 0x7f02015f;
        public static final int common_share_logo_wechatmoments = 0x7f020160;
        public static final int common_share_toast = 0x7f020161;
        public static final int share_launcher = 0x7f02046e;
    }
    public static final class id {
        public static final int action_settings = 0x7f0e08d8;
        public static final int cancel_share = 0x7f0e0542;
        public static final int common_dialog_content_container = 0x7f0e0558;
        public static final int fill = 0x7f0e0056;
        public static final int share_flow_indicator = 0x7f0e0541;
        public static final int share_item_drawable = 0x7f0e0545;
        public static final int share_item_gridView = 0x7f0e0543;
        public static final int share_item_relativelayout = 0x7f0e053f;
        public static final int share_item_root = 0x7f0e0544;
        public static final int share_item_title = 0x7f0e0546;
        public static final int share_viewpager = 0x7f0e0540;
        public static final int stroke = 0x7f0e0057;
    }
    public static final class layout {
        public static final int common_share_dialog = 0x7f0400fc;
        public static final int common_share_widget_gridview = 0x7f0400fd;
        public static final int common_share_widget_share_item = 0x7f0400fe;
        public static final int common_vertical_dialog_layout = 0x7f040105;
    }
    public static final class menu {
        public static final int main = 0x7f0f0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f070014;
        public static final int app_name = 0x7f070015;
        public static final int hello_world = 0x7f070018;
        public static final int share_not_supported = 0x7f0702d7;
        public static final int share_plat_qq = 0x7f0702d8;
        public static final int share_plat_qqzone = 0x7f0702d9;
        public static final int share_plat_sina = 0x7f0702da;
        public static final int share_plat_wechat = 0x7f0702db;
        public static final int share_plat_wechatmoments = 0x7f0702dc;
        public static final int share_result_cancel = 0x7f0702dd;
        public static final int share_result_failure = 0x7f0702de;
        public static final int share_result_refused = 0x7f0702df;
        public static final int share_result_sina_canel = 0x7f0702e0;
        public static final int share_result_sina_success = 0x7f0702e1;
        public static final int share_result_success = 0x7f0702e2;
    }
    public static final class style {
        public static final int CommonShareAnimBottom = 0x7f0b00c1;
        public static final int CommonShareBaseTheme = 0x7f0b0012;
        public static final int CommonShareDialogStyleBottom = 0x7f0b00c2;
        public static final int CommonShareTheme = 0x7f0b00c3;
        public static final int CommonShare_TextView = 0x7f0b00c4;
        public static final int Txt_14_Color36 = 0x7f0b0171;
        public static final int common_share_horizonal_diliver = 0x7f0b01cf;
    }
    public static final class styleable {
        /** Attributes that can be used with a CommonShareCircleFlowIndicator. */
        public static final int[] CommonShareCircleFlowIndicator = {
            0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
            0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092,
            0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096,
            0x7f010097
        };
        public static final int CommonShareCircleFlowIndicator_activeColor = 0;
        public static final int CommonShareCircleFlowIndicator_activeRadius = 12;
        public static final int CommonShareCircleFlowIndicator_activeType = 9;
        public static final int CommonShareCircleFlowIndicator_circleSeparation = 11;
        public static final int CommonShareCircleFlowIndicator_fadeOut = 7;
        public static final int CommonShareCircleFlowIndicator_flowcentered = 3;
        public static final int CommonShareCircleFlowIndicator_flowradius = 2;
        public static final int CommonShareCircleFlowIndicator_inactiveColor = 1;
        public static final int CommonShareCircleFlowIndicator_inactiveType = 8;
        public static final int CommonShareCircleFlowIndicator_indicatorCentered = 6;
        public static final int CommonShareCircleFlowIndicator_indicatorRadius = 4;
        public static final int CommonShareCircleFlowIndicator_indicatorSnap = 10;
        public static final int CommonShareCircleFlowIndicator_spacing = 5;

        /** Attributes that can be used with a CommonShareView. */
        public static final int[] CommonShareView = {
            0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b,
            0x7f01009c, 0x7f01009d, 0x7f01009e
        };
        public static final int CommonShareView_share_bg_color = 0;
        public static final int CommonShareView_share_img = 3;
        public static final int CommonShareView_share_layout_height = 2;
        public static final int CommonShareView_share_layout_width = 1;
        public static final int CommonShareView_share_text = 4;
        public static final int CommonShareView_share_textColor = 5;
        public static final int CommonShareView_share_textSize = 6;

        /** Attributes that can be used with a CommonShareViewFlow. */
        public static final int[] CommonShareViewFlow = {
            0x7f01009f
        };
        public static final int CommonShareViewFlow_sidebuffer = 0;
    };
}
