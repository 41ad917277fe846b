package com.w3.widget;

public final class R {
    public static final class anim {
        public static final int w3_widget_dialog_spiner_processing = 2131034113;
        public static final int w3_widget_loading = 2131034114;
    }
    public static final class color {
        public static final int w3_widget_dialog_x1e1e1e = 2131427400;
        public static final int w3_widget_dialog_x414141 = 2131427401;
        public static final int w3_widget_dialog_x434343 = 2131427402;
        public static final int w3_widget_white = 2131427403;
    }
    public static final class drawable {
        public static final int dialog_loading_bg = 2130837504;
        public static final int dialog_loading_progress = 2130837505;
        public static final int list_loading_progress = 2130837507;
        public static final int w3_widget_date_scroll = 2130837679;
        public static final int w3_widget_date_scroll_center = 2130837680;
        public static final int w3_widget_date_scroll_left = 2130837681;
        public static final int w3_widget_date_scroll_right = 2130837682;
        public static final int w3_widget_dialog_bg = 2130837683;
        public static final int w3_widget_dialog_bt_normal = 2130837684;
        public static final int w3_widget_dialog_bt_press = 2130837685;
        public static final int w3_widget_dialog_button_selector = 2130837686;
        public static final int w3_widget_dialog_progress = 2130837687;
        public static final int w3_widget_dialog_progress_bg = 2130837688;
        public static final int w3_widget_dialog_progressbar_drawable = 2130837689;
        public static final int w3_widget_fliter_listbg = 2130837690;
        public static final int w3_widget_rounded_button = 2130837691;
        public static final int w3_widget_search_bar = 2130837692;
        public static final int w3_widget_search_close = 2130837693;
        public static final int w3_widget_search_search = 2130837694;
        public static final int w3_widget_view_shape = 2130837695;
        public static final int w3_widget_wheelview_date_scroll = 2130837696;
        public static final int w3_widget_wheelview_date_scroll_center = 2130837697;
        public static final int w3_widget_wheelview_date_scroll_left = 2130837698;
        public static final int w3_widget_wheelview_date_scroll_right = 2130837699;
        public static final int w3_widget_wheelview_date_wheel_center_new = 2130837700;
        public static final int w3_widget_xlistview_arrow = 2130837701;
    }
    public static final class id {
        public static final int bluepage_main_filter_list = 2131361986;
        public static final int bluepage_main_fliter_btn_all = 2131361985;
        public static final int bluepage_main_fliter_linlayout = 2131361984;
        public static final int dialog_bottom_layout = 2131361993;
        public static final int dialog_content = 2131361992;
        public static final int dialog_content_layout = 2131361991;
        public static final int dialog_negative_button = 2131361994;
        public static final int dialog_positive_button = 2131361995;
        public static final int dialog_progress_bar = 2131361987;
        public static final int dialog_progress_loading_icon = 2131361996;
        public static final int dialog_progress_text = 2131361988;
        public static final int dialog_title = 2131361990;
        public static final int dialog_title_layout = 2131361989;
        public static final int mjet_day = 2131362005;
        public static final int mjet_month = 2131362004;
        public static final int mjet_parent_layout = 2131362002;
        public static final int mjet_year = 2131362003;
        public static final int progress_text = 2131361997;
        public static final int searchview_closeicon = 2131362000;
        public static final int searchview_contentview = 2131361998;
        public static final int searchview_query = 2131361999;
        public static final int searchview_start_query = 2131362001;
        public static final int w3_xlistview_header_arrow = 2131362007;
        public static final int w3_xlistview_header_content = 2131362006;
        public static final int w3_xlistview_header_hint_textview = 2131362010;
        public static final int w3_xlistview_header_progressbar = 2131362008;
        public static final int w3_xlistview_header_text = 2131362009;
        public static final int w3_xlistview_header_time = 2131362011;
        public static final int xlistview_footer_content = 2131361816;
        public static final int xlistview_footer_hint_textview = 2131361818;
        public static final int xlistview_footer_progressbar = 2131361817;
    }
    public static final class layout {
        public static final int w3_widget_bluepage_main_filter_list = 2130968615;
        public static final int w3_widget_dialog_horizontal_progress_layout = 2130968616;
        public static final int w3_widget_dialog_new = 2130968617;
        public static final int w3_widget_dialog_progress_layout = 2130968618;
        public static final int w3_widget_overlay_layout = 2130968619;
        public static final int w3_widget_searchview = 2130968620;
        public static final int w3_widget_wheelview_date_wheel_layout = 2130968621;
        public static final int w3_widget_xlistview_footer = 2130968622;
        public static final int w3_widget_xlistview_header = 2130968623;
    }
    public static final class string {
        public static final int w3_widget_bluepage_alldept = 2131099648;
        public static final int w3_widget_search = 2131099649;
        public static final int w3_widget_userDetail_upper_name = 2131099650;
        public static final int w3_widget_xlistview_footer_hint_normal = 2131099651;
        public static final int w3_widget_xlistview_footer_hint_ready = 2131099652;
        public static final int w3_widget_xlistview_header_hint_loading = 2131099653;
        public static final int w3_widget_xlistview_header_hint_normal = 2131099654;
        public static final int w3_widget_xlistview_header_hint_ready = 2131099655;
        public static final int w3_widget_xlistview_header_last_time = 2131099656;
    }
    public static final class style {
        public static final int w3_widget_baseDialog = 2131230738;
        public static final int w3_widget_dialog_baseDialog = 2131230739;
        public static final int w3_widget_dialog_progressDialog = 2131230740;
    }
}
