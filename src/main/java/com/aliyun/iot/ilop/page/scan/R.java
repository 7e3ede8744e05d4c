package com.aliyun.iot.ilop.page.scan;

public final class R {
    private R() {}

    public static final class color {
        public static final int color_gray = 0x7f06007a;
        public static final int color_tranblack = 0x7f060092;
        public static final int color_white = 0x7f060096;
        public static final int color_white_gray = 0x7f060097;
        public static final int contents_text = 0x7f0600c0;
        public static final int encode_view = 0x7f0600d6;
        public static final int possible_result_points = 0x7f06011e;
        public static final int result_minor_text = 0x7f06012b;
        public static final int result_points = 0x7f06012c;
        public static final int result_text = 0x7f06012d;
        public static final int result_view = 0x7f06012e;
        public static final int scan_text_white = 0x7f060132;
        public static final int scancolor = 0x7f060133;
        public static final int status_text = 0x7f06013a;
        public static final int transparent = 0x7f060148;
        public static final int viewfinder_laser = 0x7f06014e;
        public static final int viewfinder_mask = 0x7f06014f;
        private color() {}
    }

    public static final class drawable {
        public static final int rect_round_white_bg = 0x7f0802b2;
        public static final int scan_back_arrow_svg_white = 0x7f0802c4;
        public static final int scan_backarrow_white = 0x7f0802c5;
        public static final int scan_rect_tranblack_bg = 0x7f0802c6;
        private drawable() {}
    }

    public static final class id {

        public static final int scan_fragment = 0x7f0903d9;
        public static final int scan_preview_surfaceview = 0x7f0903da;
        public static final int scanactivity_album_textview = 0x7f0903db;
        public static final int scanactivity_back_linearlayout = 0x7f0903dc;
        public static final int scanactivity_topbar_linearlayout = 0x7f0903dd;

        public static final int imageview_resultview_view = 0x7f0901d1;
        public static final int textview_resultview_des = 0x7f09045b;

        private id() {}
    }

    public static final class layout {
        public static final int scan_activity = 0x7f0c013e;

        public static final int scan_frgment = 0x7f0c013f;
        public static final int view_showalbumpic = 0x7f0c015e;

        private layout() {}
    }

    public static final class raw {
        public static final int beep = 0x7f0f0001;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 0x7f1001eb;

        public static final int ilop_page_scan_hint_text = 0x7f1003b0;

        public static final int ilop_page_scan_nobarcode_in_pic = 0x7f1003b1;

        public static final int ilop_page_scan_title = 0x7f1003b2;
        public static final int ilop_page_scan_type_range_tip = 0x7f1003b3;

        public static final int nofoundbarcode = 0x7f100462;

        public static final int scan_module_name =0x7f1004eb;

        private string() {}
    }

    public static final class style {


        public static final int AppTheme = 0x7f11000e;

        public static final int ScanAppTheme = 0x7f11012b;
        private style() {}
    }
}
