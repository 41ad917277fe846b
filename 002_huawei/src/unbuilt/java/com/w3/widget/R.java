package com.w3.widget;

public final class R {
    public static final class anim {
        public static final int w3_widget_dialog_spiner_processing = 2130968582;
        public static final int w3_widget_loading = 2130968583;
    }
    
    public static final class id {
        public static final int bluepage_main_filter_list = 2131427637;
        public static final int bluepage_main_fliter_btn_all = 2131427636;
        public static final int bluepage_main_fliter_linlayout = 2131427635;
        public static final int dialog_bottom_layout = 2131427628;
        public static final int dialog_content = 2131427626;
        public static final int dialog_content_layout = 2131427625;
        public static final int dialog_negative_button = 2131427629;
        public static final int dialog_positive_button = 2131427630;
        public static final int dialog_progress_bar = 2131427638;
        public static final int dialog_progress_loading_icon = 2131427640;
        public static final int dialog_progress_text = 2131427639;
        public static final int dialog_title = 2131427624;
        public static final int dialog_title_layout = 2131427623;
        public static final int mjet_day = 2131427649;
        public static final int mjet_month = 2131427648;
        public static final int mjet_parent_layout = 2131427646;
        public static final int mjet_year = 2131427647;
        public static final int progress_text = 2131427641;
        public static final int searchview_closeicon = 2131427644;
        public static final int searchview_contentview = 2131427642;
        public static final int searchview_query = 2131427643;
        public static final int searchview_start_query = 2131427645;
        public static final int w3_xlistview_header_arrow = 2131427419;
        public static final int w3_xlistview_header_content = 2131427418;
        public static final int w3_xlistview_header_hint_textview = 2131427422;
        public static final int w3_xlistview_header_progressbar = 2131427420;
        public static final int w3_xlistview_header_text = 2131427421;
        public static final int w3_xlistview_header_time = 2131427423;
        public static final int xlistview_footer_content = 2131427415;
        public static final int xlistview_footer_hint_textview = 2131427417;
        public static final int xlistview_footer_progressbar = 2131427416;
    }
    
    public static final class layout {
        public static final int w3_widget_bluepage_main_filter_list = 2130903114;
        public static final int w3_widget_dialog_horizontal_progress_layout = 2130903115;
        public static final int w3_widget_dialog_new = 2130903116;
        public static final int w3_widget_dialog_progress_layout = 2130903117;
        public static final int w3_widget_overlay_layout = 2130903118;
        public static final int w3_widget_searchview = 2130903119;
        public static final int w3_widget_wheelview_date_wheel_layout = 2130903120;
        public static final int w3_widget_xlistview_footer = 2130903121;
        public static final int w3_widget_xlistview_header = 2130903122;
    }
    
    public static final class string {
        public static final int w3_widget_bluepage_alldept = 2131165650;
        public static final int w3_widget_search = 2131165651;
        public static final int w3_widget_userDetail_upper_name = 2131165652;
        public static final int w3_widget_xlistview_footer_hint_normal = 2131165653;
        public static final int w3_widget_xlistview_footer_hint_ready = 2131165654;
        public static final int w3_widget_xlistview_header_hint_loading = 2131165655;
        public static final int w3_widget_xlistview_header_hint_normal = 2131165656;
        public static final int w3_widget_xlistview_header_hint_ready = 2131165657;
        public static final int w3_widget_xlistview_header_last_time = 2131165658;
    }
    
    public static final class drawable {
        public static final int dialog_loading_bg = 2130837569;
        public static final int dialog_loading_progress = 2130837570;
        public static final int list_loading_progress = 2130837586;
        public static final int w3_widget_date_scroll = 2130837829;
        public static final int w3_widget_date_scroll_center = 2130837830;
        public static final int w3_widget_date_scroll_left = 2130837831;
        public static final int w3_widget_date_scroll_right = 2130837832;
        public static final int w3_widget_dialog_bg = 2130837833;
        public static final int w3_widget_dialog_bt_normal = 2130837834;
        public static final int w3_widget_dialog_bt_press = 2130837835;
        public static final int w3_widget_dialog_button_selector = 2130837836;
        public static final int w3_widget_dialog_progress = 2130837837;
        public static final int w3_widget_dialog_progress_bg = 2130837838;
        public static final int w3_widget_dialog_progressbar_drawable = 2130837839;
        public static final int w3_widget_fliter_listbg = 2130837840;
        public static final int w3_widget_rounded_button = 2130837841;
        public static final int w3_widget_search_bar = 2130837842;
        public static final int w3_widget_search_close = 2130837843;
        public static final int w3_widget_search_search = 2130837844;
        public static final int w3_widget_view_shape = 2130837845;
        public static final int w3_widget_wheelview_date_scroll = 2130837846;
        public static final int w3_widget_wheelview_date_scroll_center = 2130837847;
        public static final int w3_widget_wheelview_date_scroll_left = 2130837848;
        public static final int w3_widget_wheelview_date_scroll_right = 2130837849;
        public static final int w3_widget_wheelview_date_wheel_center_new = 2130837850;
        public static final int w3_widget_xlistview_arrow = 2130837851;
    }
    
    public static final class style {
        public static final int w3_widget_baseDialog = 2131296269;
        public static final int w3_widget_dialog_baseDialog = 2131296270;
        public static final int w3_widget_dialog_progressDialog = 2131296271;
    }
    
    public static final class color {
        public static final int w3_widget_dialog_x1e1e1e = 2131361851;
        public static final int w3_widget_dialog_x414141 = 2131361852;
        public static final int w3_widget_dialog_x434343 = 2131361853;
        public static final int w3_widget_white = 2131361854;
    }
}
