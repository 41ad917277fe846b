/*
 * Declares integer resource identifiers as static final constants, grouped into nested classes by
 * resource kind: animations, drawables, strings, layouts, view ids, colors and styles. Widget code
 * names R.layout.x, R.id.x and so on instead of raw numbers, and passes them to Android calls that
 * inflate layouts, find views or load resources. Because the fields are compile-time constants,
 * javac inlines their values into every class that reads them, so a changed value takes effect
 * only after those classes are recompiled. Each value must equal the identifier the packaged
 * resources carry, or lookups return the wrong resource or fail.
 */
package com.w3.widget;

/**
 * Holds only nested static classes, so every member is read statically and nothing is
 * instantiated.
 */
public final class R
{
    /**
     * Animation ids, passed wherever an animation resource is expected.
     */
    public static final class anim
    {
        public static final int w3_widget_dialog_spiner_processing = 0x7f050000;
        
        public static final int w3_widget_loading = 0x7f050001;
    }
    
    /**
     * Drawable ids. Several names come in pairs with and without a wheelview_ segment, and each
     * pair holds distinct values, so the two names are not interchangeable.
     */
    public static final class drawable
    {
        public static final int w3_widget_dialog_bg = 0x7f02006e;
        
       
        public static final int w3_widget_dialog_progress_bg = 0x7f020081;
        
        public static final int w3_widget_date_scroll = 0x7f02006a;
        
        public static final int w3_widget_wheelview_date_scroll = 0x7f02009a;
        
        public static final int w3_widget_date_scroll_left = 0x7f02006c;
        
        public static final int w3_widget_wheelview_date_scroll_left = 0x7f02009c;
        
        public static final int w3_widget_date_scroll_right = 0x7f02006d;
        
        public static final int w3_widget_wheelview_date_scroll_right = 0x7f02009d;
        
        public static final int w3_widget_date_scroll_center = 0x7f02006b;
        
        public static final int w3_widget_wheelview_date_scroll_center = 0x7f02009b;
        
        public static final int w3_widget_wheelview_date_wheel_center_new = 0x7f02009e;
        
        public static final int w3_widget_dialog_progress = 0x7f020080;
        
        public static final int dialog_loading_bg = 0x7f020004;
        
        public static final int dialog_loading_progress = 0x7f020005;
        
        public static final int list_loading_progress = 0x7f020008;
        
        public static final int w3_widget_search_bar = 0x7f02008f;
        
        public static final int w3_widget_search_search = 0x7f020097;
        
        public static final int w3_widget_dialog_button_selector = 0x7f020073;
        
        public static final int w3_widget_dialog_bt_press = 0x7f020071;
        
        public static final int w3_widget_dialog_bt_normal = 0x7f020070;
        
        
        public static final int w3_widget_search_close = 0x7f020090;
        
        public static final int w3_widget_fliter_listbg = 0x7f020084;
        
        public static final int w3_widget_dialog_progressbar_drawable = 0x7f020082;
        
        public static final int w3_widget_rounded_button = 0x7f02008e;
        
        public static final int w3_widget_view_shape = 0x7f020099;
        
        public static final int w3_widget_xlistview_arrow = 0x7f02009f;
        
        
        
    }
    
    /**
     * String ids, resolved to text by Resources.getString, which picks the variant matching the
     * device configuration, such as its language.
     */
    public static final class string
    {
        public static final int w3_widget_xlistview_footer_hint_normal = 0x7f060054;
        
        public static final int w3_widget_xlistview_footer_hint_ready = 0x7f060055;
        
        public static final int w3_widget_xlistview_header_hint_loading = 0x7f060056;
        
        public static final int w3_widget_xlistview_header_hint_normal = 0x7f060057;
        
        public static final int w3_widget_xlistview_header_last_time = 0x7f060059;
        
        public static final int w3_widget_xlistview_header_hint_ready = 0x7f060058;
        
        public static final int w3_widget_userDetail_upper_name = 0x7f060053;
        
        public static final int w3_widget_search = 0x7f060052;
        
        public static final int w3_widget_bluepage_alldept = 0x7f060051;
        
        
        
    }
    
    /**
     * Layout ids, passed to LayoutInflater.inflate or setContentView to build a view tree.
     */
    public static final class layout
    {
        
        /** 对话框布局文件 */
        public static final int w3_widget_dialog_new = 0x7f040036;
        
        
        public static final int w3_widget_xlistview_footer = 0x7f04003b;
        
        public static final int w3_widget_xlistview_header = 0x7f04003c;
        
        public static final int w3_widget_bluepage_main_filter_list = 0x7f040034;
        
        public static final int w3_widget_dialog_horizontal_progress_layout = 0x7f040035;
        
        public static final int w3_widget_dialog_progress_layout = 0x7f040037;
        
        public static final int w3_widget_wheelview_date_wheel_layout = 0x7f04003a;
        
        public static final int w3_widget_overlay_layout = 0x7f040038;
        
        
        public static final int w3_widget_searchview = 0x7f040039;
        
        
    }
    
    /**
     * View ids, passed to findViewById on a tree inflated from one of the layouts above. The
     * lookup returns null when that tree holds no view with the id.
     */
    public static final class id
    {
        /**
         * The positive and negative dialog buttons have separate ids, so each can be found and
         * wired on its own.
         */
        public static final int dialog_negative_button = 0x7f0b0078;
        
        public static final int dialog_progress_bar = 0x7f0b0081;
        
        public static final int dialog_content = 0x7f0b0075;
        
        public static final int dialog_content_layout = 0x7f0b0074;
        
        public static final int progress_text = 0x7f0b0085;
        
        public static final int dialog_progress_text = 0x7f0b0082;
        
        public static final int dialog_progress_loading_icon = 0x7f0b0084;
        
        public static final int dialog_title = 0x7f0b0073;
        
        public static final int dialog_title_layout = 0x7f0b0072;
        
        public static final int dialog_positive_button = 0x7f0b0077;
        
        
        
        public static final int dialog_bottom_layout = 0x7f0b0076;
        
        
        public static final int searchview_contentview = 0x7f0b0086;
        
        
        
        public static final int xlistview_footer_progressbar = 0x7f0b008c;
        
        public static final int xlistview_footer_hint_textview = 0x7f0b008d;
        
        
        /**
         * The declaration order of these three fields has no effect; only each value ties a field
         * to its view.
         */
        public static final int mjet_day = 0x7f0b0017;
        
        public static final int mjet_month = 0x7f0b0016;
        
        public static final int mjet_year = 0x7f0b0015;
        
        public static final int searchview_closeicon = 0x7f0b0088;
        
        public static final int searchview_query = 0x7f0b0087;
        
        public static final int searchview_start_query = 0x7f0b0089;
        
        public static final int bluepage_main_fliter_btn_all = 0x7f0b0080;
        
        public static final int bluepage_main_fliter_linlayout = 0x7f0b007f;
        
        public static final int bluepage_main_filter_list = 0x7f0b0014;
        
        
        public static final int xlistview_footer_content = 0x7f0b008b;
        
        public static final int mjet_parent_layout = 0x7f0b008a;
        
    }
    
    /**
     * Color ids. getColor turns one into a packed ARGB int that differs from the id, so the id
     * itself must never be used as a color.
     */
    public static final class color
    {
        public static final int w3_widget_dialog_x434343 = 0x7f09001e;
        
        public static final int w3_widget_white = 0x7f09001f;
        
        public static final int w3_widget_dialog_x1e1e1e = 0x7f09001c;
        
        public static final int w3_widget_dialog_x414141 = 0x7f09001d;
        
        
    }
    
    /**
     * Style ids, passed where Android expects a style or theme resource, such as the theme
     * argument of a Dialog constructor.
     */
    public static final class style
    {
        /** 对话框基础Style */
        public static final int w3_widget_baseDialog = 0x7f080004;
        
        public static final int w3_widget_dialog_baseDialog = 0x7f080005;
        
        public static final int w3_widget_dialog_progressDialog = 0x7f080006;
        
    }
}
