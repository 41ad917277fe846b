package com.w3.widget;

public final class R {
    public static final class anim {
        public static final int w3_widget_dialog_spiner_processing = 2131034117;
        public static final int w3_widget_loading = 2131034118;
    }

    public static final class color {
        public static final int w3_widget_dialog_x1e1e1e = 2131165218;
        public static final int w3_widget_dialog_x414141 = 2131165219;
        public static final int w3_widget_dialog_x434343 = 2131165220;
        public static final int w3_widget_white = 2131165221;
    }

    public static final class drawable {
        public static final int dialog_loading_bg = 2130837504;
        public static final int dialog_loading_progress = 2130837505;
        public static final int list_loading_progress = 2130837508;
        public static final int w3_widget_date_scroll = 2130837618;
        public static final int w3_widget_date_scroll_center = 2130837619;
        public static final int w3_widget_date_scroll_left = 2130837620;
        public static final int w3_widget_date_scroll_right = 2130837621;
        public static final int w3_widget_dialog_bg = 2130837622;
        public static final int w3_widget_dialog_bt_normal = 2130837623;
        public static final int w3_widget_dialog_bt_press = 2130837624;
        public static final int w3_widget_dialog_button_selector = 2130837625;
        public static final int w3_widget_dialog_progress = 2130837626;
        public static final int w3_widget_dialog_progress_bg = 2130837627;
        public static final int w3_widget_dialog_progressbar_drawable = 2130837628;
        public static final int w3_widget_fliter_listbg = 2130837629;
        public static final int w3_widget_rounded_button = 2130837630;
        public static final int w3_widget_search_bar = 2130837631;
        public static final int w3_widget_search_close = 2130837632;
        public static final int w3_widget_search_search = 2130837633;
        public static final int w3_widget_view_shape = 2130837634;
        public static final int w3_widget_wheelview_date_scroll = 2130837635;
        public static final int w3_widget_wheelview_date_scroll_center = 2130837636;
        public static final int w3_widget_wheelview_date_scroll_left = 2130837637;
        public static final int w3_widget_wheelview_date_scroll_right = 2130837638;
        public static final int w3_widget_wheelview_date_wheel_center_new = 2130837639;
        public static final int w3_widget_xlistview_arrow = 2130837640;
    }

    public static final class id {
        public static final int bluepage_main_filter_list = 2131296306;
        public static final int bluepage_main_fliter_btn_all = 2131296436;
        public static final int bluepage_main_fliter_linlayout = 2131296435;
        public static final int dialog_bottom_layout = 2131296442;
        public static final int dialog_content = 2131296441;
        public static final int dialog_content_layout = 2131296440;
        public static final int dialog_negative_button = 2131296443;
        public static final int dialog_positive_button = 2131296444;
        public static final int dialog_progress_bar = 2131296437;
        public static final int dialog_progress_loading_icon = 2131296445;
        public static final int dialog_progress_text = 2131296438;
        public static final int dialog_title = 2131296312;
        public static final int dialog_title_layout = 2131296439;
        public static final int mjet_day = 2131296351;
        public static final int mjet_month = 2131296350;
        public static final int mjet_parent_layout = 2131296348;
        public static final int mjet_year = 2131296349;
        public static final int progress_text = 2131296446;
        public static final int searchview_closeicon = 2131296449;
        public static final int searchview_contentview = 2131296447;
        public static final int searchview_query = 2131296448;
        public static final int searchview_start_query = 2131296450;
        public static final int w3_xlistview_header_arrow = 2131296455;
        public static final int w3_xlistview_header_content = 2131296454;
        public static final int w3_xlistview_header_hint_textview = 2131296458;
        public static final int w3_xlistview_header_progressbar = 2131296456;
        public static final int w3_xlistview_header_text = 2131296457;
        public static final int w3_xlistview_header_time = 2131296459;
        public static final int xlistview_footer_content = 2131296451;
        public static final int xlistview_footer_hint_textview = 2131296453;
        public static final int xlistview_footer_progressbar = 2131296452;
    }

    public static final class layout {
        public static final int w3_widget_bluepage_main_filter_list = 2130968643;
        public static final int w3_widget_dialog_horizontal_progress_layout = 2130968644;
        public static final int w3_widget_dialog_new = 2130968645;
        public static final int w3_widget_dialog_progress_layout = 2130968646;
        public static final int w3_widget_overlay_layout = 2130968647;
        public static final int w3_widget_searchview = 2130968648;
        public static final int w3_widget_wheelview_date_wheel_layout = 2130968649;
        public static final int w3_widget_xlistview_footer = 2130968650;
        public static final int w3_widget_xlistview_header = 2130968651;
    }

    public static final class string {
        public static final int w3_widget_bluepage_alldept = 2131099873;
        public static final int w3_widget_search = 2131099874;
        public static final int w3_widget_userDetail_upper_name = 2131099875;
        public static final int w3_widget_xlistview_footer_hint_normal = 2131099876;
        public static final int w3_widget_xlistview_footer_hint_ready = 2131099877;
        public static final int w3_widget_xlistview_header_hint_loading = 2131099878;
        public static final int w3_widget_xlistview_header_hint_normal = 2131099879;
        public static final int w3_widget_xlistview_header_hint_ready = 2131099880;
        public static final int w3_widget_xlistview_header_last_time = 2131099881;
    }

    public static final class style {
        public static final int w3_widget_baseDialog = 2131230737;
        public static final int w3_widget_dialog_baseDialog = 2131230738;
        public static final int w3_widget_dialog_progressDialog = 2131230739;
    }
}
