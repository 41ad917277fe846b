/*
 * Integer resource identifiers for the widget package's animations, colours, drawables, view IDs,
 * layouts, strings and styles. They are grouped by kind in static nested classes, so code writes
 * R.layout.w3_widget_searchview and passes the int to an Android resource lookup. The classes hold
 * no state and no methods. Every field is a static final int compile-time constant, so Java copies
 * its value into each class that reads it, and a changed value here reaches a caller only when
 * that caller is compiled again.
 */
package com.w3.widget;

/**
 * Each nested class holds one resource kind; an ID is handed to the lookup for its own kind, such
 * as a layout ID to an inflater or a string ID to getString.
 */
public final class R {

	/**
	 * Two animation IDs with consecutive values, 2130968582 and 2130968583.
	 */
	public static final class anim {
		public static final int w3_widget_dialog_spiner_processing = 2130968582;
		public static final int w3_widget_loading = 2130968583;
	}

	/**
	 * Four colour IDs, rising by one in name order from 2131427468 to 2131427471.
	 */
	public static final class color {
		public static final int w3_widget_dialog_x1e1e1e = 2131427468;
		public static final int w3_widget_dialog_x414141 = 2131427469;
		public static final int w3_widget_dialog_x434343 = 2131427470;
		public static final int w3_widget_white = 2131427471;
	}

	/**
	 * Drawable IDs rise with name order but not always by one: list_loading_progress at 2130837561
	 * follows dialog_loading_progress at 2130837543, while the w3_widget_ entries run without gaps
	 * from 2130837776 to 2130837798.
	 */
	public static final class drawable {
		public static final int dialog_loading_bg = 2130837542;
		public static final int dialog_loading_progress = 2130837543;
		public static final int list_loading_progress = 2130837561;
		public static final int w3_widget_date_scroll = 2130837776;
		public static final int w3_widget_date_scroll_center = 2130837777;
		public static final int w3_widget_date_scroll_left = 2130837778;
		public static final int w3_widget_date_scroll_right = 2130837779;
		public static final int w3_widget_dialog_bg = 2130837780;
		public static final int w3_widget_dialog_bt_normal = 2130837781;
		public static final int w3_widget_dialog_bt_press = 2130837782;
		public static final int w3_widget_dialog_button_selector = 2130837783;
		public static final int w3_widget_dialog_progress = 2130837784;
		public static final int w3_widget_dialog_progress_bg = 2130837785;
		public static final int w3_widget_dialog_progressbar_drawable = 2130837786;
		public static final int w3_widget_fliter_listbg = 2130837787;
		public static final int w3_widget_rounded_button = 2130837788;
		public static final int w3_widget_search_bar = 2130837789;
		public static final int w3_widget_search_close = 2130837790;
		public static final int w3_widget_search_search = 2130837791;
		public static final int w3_widget_view_shape = 2130837792;
		public static final int w3_widget_wheelview_date_scroll = 2130837793;
		public static final int w3_widget_wheelview_date_scroll_center = 2130837794;
		public static final int w3_widget_wheelview_date_scroll_left = 2130837795;
		public static final int w3_widget_wheelview_date_scroll_right = 2130837796;
		public static final int w3_widget_wheelview_date_wheel_center_new = 2130837797;
		public static final int w3_widget_xlistview_arrow = 2130837798;
	}

	/**
	 * View IDs do not follow name order, so no arithmetic on them is safe. For example,
	 * bluepage_main_fliter_linlayout is 2131493073, bluepage_main_fliter_btn_all is 2131493074 and
	 * bluepage_main_filter_list is 2131493075.
	 */
	public static final class id {
		public static final int bluepage_main_filter_list = 2131493075;
		public static final int bluepage_main_fliter_btn_all = 2131493074;
		public static final int bluepage_main_fliter_linlayout = 2131493073;
		public static final int dialog_bottom_layout = 2131493066;
		public static final int dialog_content = 2131493064;
		public static final int dialog_content_layout = 2131493063;
		public static final int dialog_negative_button = 2131493067;
		public static final int dialog_positive_button = 2131493068;
		public static final int dialog_progress_bar = 2131493076;
		public static final int dialog_progress_loading_icon = 2131493078;
		public static final int dialog_progress_text = 2131493077;
		public static final int dialog_title = 2131493062;
		public static final int dialog_title_layout = 2131493061;
		public static final int mjet_day = 2131493087;
		public static final int mjet_month = 2131493086;
		public static final int mjet_parent_layout = 2131493084;
		public static final int mjet_year = 2131493085;
		public static final int progress_text = 2131493079;
		public static final int searchview_closeicon = 2131493082;
		public static final int searchview_contentview = 2131493080;
		public static final int searchview_query = 2131493081;
		public static final int searchview_start_query = 2131493083;
		/**
		 * The xlistview footer IDs (2131492907 to 2131492909) and header IDs (2131492910 to
		 * 2131492915) form one unbroken run. Within the header group, content is the lowest value
		 * and time is the highest.
		 */
		public static final int w3_xlistview_header_arrow = 2131492911;
		public static final int w3_xlistview_header_content = 2131492910;
		public static final int w3_xlistview_header_hint_textview = 2131492914;
		public static final int w3_xlistview_header_progressbar = 2131492912;
		public static final int w3_xlistview_header_text = 2131492913;
		public static final int w3_xlistview_header_time = 2131492915;
		public static final int xlistview_footer_content = 2131492907;
		public static final int xlistview_footer_hint_textview = 2131492909;
		public static final int xlistview_footer_progressbar = 2131492908;
	}

	/**
	 * Nine layout IDs, rising by one in name order from 2130903099 to 2130903107.
	 */
	public static final class layout {
		public static final int w3_widget_bluepage_main_filter_list = 2130903099;
		public static final int w3_widget_dialog_horizontal_progress_layout = 2130903100;
		public static final int w3_widget_dialog_new = 2130903101;
		public static final int w3_widget_dialog_progress_layout = 2130903102;
		public static final int w3_widget_overlay_layout = 2130903103;
		public static final int w3_widget_searchview = 2130903104;
		public static final int w3_widget_wheelview_date_wheel_layout = 2130903105;
		public static final int w3_widget_xlistview_footer = 2130903106;
		public static final int w3_widget_xlistview_header = 2130903107;
	}

	/**
	 * Nine string IDs, rising by one in name order from 2131232166 to 2131232174; the last six are
	 * the xlistview footer and header texts.
	 */
	public static final class string {
		public static final int w3_widget_bluepage_alldept = 2131232166;
		public static final int w3_widget_search = 2131232167;
		public static final int w3_widget_userDetail_upper_name = 2131232168;
		public static final int w3_widget_xlistview_footer_hint_normal = 2131232169;
		public static final int w3_widget_xlistview_footer_hint_ready = 2131232170;
		public static final int w3_widget_xlistview_header_hint_loading = 2131232171;
		public static final int w3_widget_xlistview_header_hint_normal = 2131232172;
		public static final int w3_widget_xlistview_header_hint_ready = 2131232173;
		public static final int w3_widget_xlistview_header_last_time = 2131232174;
	}

	/**
	 * Three style IDs with consecutive values from 2131361802 to 2131361804.
	 */
	public static final class style {
		public static final int w3_widget_baseDialog = 2131361802;
		public static final int w3_widget_dialog_baseDialog = 2131361803;
		public static final int w3_widget_dialog_progressDialog = 2131361804;
	}
}
