package com.w3.widget;

public final class R {

	public static final class anim {
		public static final int w3_widget_dialog_spiner_processing = 2130968580;
		public static final int w3_widget_loading = 2130968581;
	}

	public static final class color {
		public static final int w3_widget_dialog_x1e1e1e = 2131361831;
		public static final int w3_widget_dialog_x414141 = 2131361832;
		public static final int w3_widget_dialog_x434343 = 2131361833;
		public static final int w3_widget_white = 2131361834;
	}

	public static final class drawable {
		public static final int dialog_loading_bg = 2130837524;
		public static final int dialog_loading_progress = 2130837525;
		public static final int list_loading_progress = 2130837581;
		
		public static final int w3_widget_date_scroll  = 2130837725;
        public static final int w3_widget_date_scroll_center  = 2130837726;
        public static final int w3_widget_date_scroll_left  = 2130837727;
        public static final int w3_widget_date_scroll_right  = 2130837728;
        public static final int w3_widget_dialog_bg  = 2130837729;
        public static final int w3_widget_dialog_bt_normal  = 2130837730;
        public static final int w3_widget_dialog_bt_press  = 2130837731;
        public static final int w3_widget_dialog_button_selector = 2130837732;
        public static final int w3_widget_dialog_progress = 2130837733;
        public static final int w3_widget_dialog_progress_bg  = 2130837734;
        public static final int w3_widget_dialog_progressbar_drawable  = 2130837735;
        public static final int w3_widget_fliter_listbg  = 2130837736;
        public static final int w3_widget_rounded_button  = 2130837737;
        public static final int w3_widget_search_bar  = 2130837738;
        public static final int w3_widget_search_close  = 2130837739;
        public static final int w3_widget_search_search  = 2130837740;
        public static final int w3_widget_view_shape  = 2130837741;
        public static final int w3_widget_wheelview_date_scroll  = 2130837742;
        public static final int w3_widget_wheelview_date_scroll_center  = 2130837743;
        public static final int w3_widget_wheelview_date_scroll_left  = 2130837744;
        public static final int w3_widget_wheelview_date_scroll_right  = 2130837745;
        public static final int w3_widget_wheelview_date_wheel_center_new  = 2130837746;
        public static final int w3_widget_xlistview_arrow  = 2130837747;
	}

	public static final class id {
		public static final int dialog_bottom_layout = 2131427513;
		public static final int dialog_content = 2131427511;
		public static final int dialog_content_layout = 2131427510;
		public static final int dialog_negative_button = 2131427514;
		public static final int dialog_positive_button = 2131427515;
		public static final int dialog_progress_bar = 2131427523;
		public static final int dialog_progress_loading_icon = 2131427525;
		public static final int dialog_progress_text = 2131427524;
		public static final int dialog_title = 2131427509;
		public static final int dialog_title_layout = 2131427508;
		
		public static final int bluepage_main_fliter_btn_all = 2131427521;
        public static final int bluepage_main_fliter_linlayout = 2131427520;
        public static final int bluepage_main_filter_list = 2131427522;
        public static final int progress_text = 2131427526;
        public static final int searchview_contentview = 2131427527;
        public static final int searchview_query = 2131427528;
        public static final int searchview_closeicon = 2131427529;
        public static final int searchview_start_query = 2131427530;
        public static final int mjet_year  = 2131427532;
        public static final int mjet_day  = 2131427534;
        public static final int mjet_month  = 2131427533;
        public static final int mjet_parent_layout = 2131427531;
        public static final int xlistview_footer_content = 2131427368;
        public static final int xlistview_footer_progressbar = 2131427369;
        public static final int xlistview_footer_hint_textview = 2131427370;
        public static final int w3_xlistview_header_arrow = 2131427372;
        public static final int w3_xlistview_header_progressbar = 2131427373;
        public static final int w3_xlistview_header_hint_textview = 2131427375;
        public static final int w3_xlistview_header_time = 2131427376;
        public static final int w3_xlistview_header_text = 2131427374;
        public static final int w3_xlistview_header_content = 2131427371;
	}

	public static final class layout {
		public static final int w3_widget_bluepage_main_filter_list = 2130903078;
		public static final int w3_widget_dialog_horizontal_progress_layout = 2130903079;
		public static final int w3_widget_dialog_new = 2130903080;
		public static final int w3_widget_dialog_progress_layout = 2130903081;
		public static final int w3_widget_overlay_layout = 2130903082;
		public static final int w3_widget_searchview = 2130903083;
		public static final int w3_widget_wheelview_date_wheel_layout = 2130903084;
		public static final int w3_widget_xlistview_footer = 2130903085;
		public static final int w3_widget_xlistview_header = 2130903086;
	}

	public static final class string {
		public static final int w3_widget_bluepage_alldept = 2131165473;
		public static final int w3_widget_search = 2131165474;
		public static final int w3_widget_userDetail_upper_name = 2131165475;
		
		public static final int w3_widget_xlistview_footer_hint_normal  = 2131165476;
	    public static final int w3_widget_xlistview_footer_hint_ready  = 2131165477;
	    public static final int w3_widget_xlistview_header_hint_loading  = 2131165478;
	    public static final int w3_widget_xlistview_header_hint_normal  = 2131165479;
	    public static final int w3_widget_xlistview_header_hint_ready  = 2131165480;
	    public static final int w3_widget_xlistview_header_last_time  = 2131165481;
	}

	public static final class style {
		public static final int w3_widget_baseDialog  = 2131230728;
        public static final int w3_widget_dialog_baseDialog  = 2131230729;
        public static final int w3_widget_dialog_progressDialog  = 2131230730;
	}
}
