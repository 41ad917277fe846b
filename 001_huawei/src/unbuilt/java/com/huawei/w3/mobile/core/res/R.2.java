package com.huawei.w3.mobile.core.res;

public final class R {
  public static final class anim {
    public static final int collection_listview_loading = 0x7f040000;
    public static final int mjet_dialog_activity_spiner_processing = 0x7f040001;
    public static final int mjet_dialog_spiner_processing = 0x7f040002;
    public static final int mjet_voice_dictation_processing = 0x7f040003;
    public static final int w3_widget_dialog_spiner_processing = 0x7f040006;
    public static final int w3m_hotline_popwindow_hide = 0x7f040008;
    public static final int w3m_hotline_popwindow_show = 0x7f040009;
  }
  public static final class attr {
    /** 进度条的最大进度值
     */
    public static final int maxProgress = 0x7f010002;
    public static final int numberProgressBarStyle = 0x7f010000;
    /** 已达到的进度
     */
    public static final int progress = 0x7f010001;
    /** 已达到进度区域的颜色
     */
    public static final int progress_reached_color = 0x7f010004;
    /** 已达到进度区域的高度
     */
    public static final int progress_reached_bar_height = 0x7f010005;
    /** 进度条字体颜色
     */
    public static final int progress_text_color = 0x7f010008;
    /** 进度条字体距离进度条末尾的间距
     */
    public static final int progress_text_offset = 0x7f010009;
    /** 进度条字体大小
     */
    public static final int progress_text_size = 0x7f010007;
    /** 未达到的进度区域颜色
     */
    public static final int progress_unreached_color = 0x7f010003;
    /** 未达到进度区域高度
     */
    public static final int progress_unreached_bar_height = 0x7f010006;
  }
  public static final class color {
    /** 收藏项-内容背景色
     */
    public static final int collection_content_background = 0x7f0b0009;
    /** 收藏项-内容标题字体颜色
     */
    public static final int collection_content_title = 0x7f0b000a;
    /** 收藏-详情页编辑
     */
    public static final int collection_detail_blue = 0x7f0b000b;
    /** 收藏-详情页删除
     */
    public static final int collection_detail_gray = 0x7f0b000c;
    /** 收藏项-收藏时间
     */
    public static final int collection_item_time = 0x7f0b000d;
    /** 收藏项-收藏来源
     */
    public static final int collection_source = 0x7f0b000e;
    /** 收藏项-收藏标题
     */
    public static final int collection_title = 0x7f0b000f;
    /** 列表菜单正常状态背景颜色
     */
    public static final int menu_default = 0x7f0b0020;
    /** 列表菜单点击状态背景颜色
     */
    public static final int menu_press = 0x7f0b0021;
    /** Background color definitions. 
     */
    public static final int mjet_bg_color = 0x7f0b0022;
    public static final int mjet_black = 0x7f0b0023;
    public static final int mjet_black_shadow = 0x7f0b0024;
    public static final int mjet_cell_seprate = 0x7f0b0025;
    public static final int mjet_forestgreen = 0x7f0b0026;
    /** Possible result points (crosshair color) 
     */
    public static final int mjet_possible_result_points = 0x7f0b0027;
    public static final int mjet_red = 0x7f0b0028;
    /** Color of text in the result view. 
     */
    public static final int mjet_result_view = 0x7f0b0029;
    public static final int mjet_viewfinder_laser = 0x7f0b002a;
    public static final int mjet_viewfinder_mask = 0x7f0b002b;
    public static final int mjet_white = 0x7f0b002c;
    public static final int mjet_x1b1b1b = 0x7f0b002d;
    public static final int mjet_x1e1e1e = 0x7f0b002e;
    public static final int mjet_x2196f3 = 0x7f0b002f;
    public static final int mjet_x303030 = 0x7f0b0030;
    public static final int mjet_x414141 = 0x7f0b0031;
    public static final int mjet_x434343 = 0x7f0b0032;
    public static final int mjet_x555555 = 0x7f0b0033;
    public static final int mjet_x606776 = 0x7f0b0034;
    public static final int mjet_xacacac = 0x7f0b0035;
    public static final int mjet_xcccccc = 0x7f0b0036;
    public static final int mjet_xdbdbdb = 0x7f0b0037;
    public static final int mjet_xf8f8f8 = 0x7f0b0038;
    public static final int w3_widget_dialog_x1e1e1e = 0x7f0b008c;
    public static final int w3_widget_dialog_x414141 = 0x7f0b008d;
    public static final int w3_widget_dialog_x434343 = 0x7f0b008e;
    public static final int w3_widget_white = 0x7f0b008f;
    public static final int x999999 = 0x7f0b00a7;
  }
  public static final class dimen {
    /** Default screen margins, per the Android Design guidelines. 
     */
    public static final int activity_horizontal_margin = 0x7f090000;
    public static final int activity_vertical_margin = 0x7f090001;
    /** 二级页面头部的部间距
     */
    public static final int affair_header_span = 0x7f090002;
    public static final int notification_subtext_margin = 0x7f090003;
    public static final int notification_subtext_size = 0x7f090004;
  }
  public static final class drawable {
    public static final int collection_audio = 0x7f02000f;
    /** 收藏管理-详情页面 收藏按钮背景selector
     */
    public static final int collection_btn_selector = 0x7f020010;
    public static final int collection_child_divider = 0x7f020011;
    /** 新闻类详情页面图标
     */
    public static final int collection_news = 0x7f020013;
    public static final int collection_select_nomal = 0x7f020015;
    public static final int collection_select_press = 0x7f020016;
    public static final int collection_select_selector = 0x7f020017;
    public static final int collection_text = 0x7f020018;
    /** 视频详细页面默认背景图
     */
    public static final int collection_video = 0x7f020019;
    /** 下拉刷新箭头
     */
    public static final int collection_xlistview_arrow = 0x7f02001a;
    public static final int collectioned = 0x7f02001b;
    /** 音频播放页面背景色
     */
    public static final int collections_audio_detail_bg = 0x7f02001c;
    /** 音频列表-大图文标签背景色
     */
    public static final int collections_audio_item_bg = 0x7f02001d;
    /** 收藏子项背景selector
     */
    public static final int collections_child_selector = 0x7f02001e;
    public static final int collections_news_loading = 0x7f020020;
    public static final int collections_picture_loading = 0x7f020021;
    public static final int collections_text_saved = 0x7f020022;
    /** 视频详细页面ICON图片
     */
    public static final int collections_video_detail_icon = 0x7f020023;
    /** 视频列表-大图文标签背景色
     */
    public static final int collections_video_item_bg = 0x7f020024;
    /** 收藏详情页面-图片
     */
    public static final int collecton_picture = 0x7f020025;
    public static final int dialog_loading_bg = 0x7f020026;
    public static final int dialog_loading_progress = 0x7f020027;
    public static final int empty = 0x7f020028;
    public static final int ic_launcher = 0x7f020031;
    public static final int list_loading_progress = 0x7f020039;
    /** 导航条背景
     */
    public static final int mjet_bar_bg = 0x7f020041;
    /** 主界面导航条左上角icon
     */
    public static final int mjet_baricon = 0x7f020042;
    public static final int mjet_bg = 0x7f020043;
    public static final int mjet_black_btn_bg = 0x7f020044;
    /** vcard页 添加联系人按钮选择图片
     */
    public static final int mjet_btn_addcontact_vcard = 0x7f020045;
    public static final int mjet_btn_mobilelist_bg = 0x7f020046;
    public static final int mjet_btn_send_sms_vcard = 0x7f020047;
    /** vCard 页面 页面返回按钮选择 样式
     */
    public static final int mjet_btn_vcard_page_back = 0x7f020048;
    public static final int mjet_date_picker_new_icon = 0x7f020049;
    /** 对话框的背景
     */
    public static final int mjet_dialog_bg = 0x7f02004a;
    /** dialog按钮背景色
     */
    public static final int mjet_dialog_bt_normal = 0x7f02004b;
    public static final int mjet_dialog_bt_press = 0x7f02004c;
    public static final int mjet_dialog_dictation_processing01 = 0x7f02004d;
    public static final int mjet_dialog_dictation_processing02 = 0x7f02004e;
    public static final int mjet_dialog_dictation_processing03 = 0x7f02004f;
    public static final int mjet_dialog_dictation_processing04 = 0x7f020050;
    public static final int mjet_dialog_dictation_processing05 = 0x7f020051;
    public static final int mjet_dialog_dictation_processing06 = 0x7f020052;
    public static final int mjet_dialog_dictation_processing07 = 0x7f020053;
    public static final int mjet_dialog_dictation_processing08 = 0x7f020054;
    public static final int mjet_dialog_dictation_processing09 = 0x7f020055;
    public static final int mjet_dialog_dictation_processing10 = 0x7f020056;
    public static final int mjet_dialog_dictation_processing11 = 0x7f020057;
    public static final int mjet_dialog_dictation_processing12 = 0x7f020058;
    public static final int mjet_dialog_progress = 0x7f020059;
    /** dialog进度条背景
     */
    public static final int mjet_dialog_progress_bg = 0x7f02005a;
    public static final int mjet_edittext_bg = 0x7f02005b;
    public static final int mjet_flash = 0x7f02005c;
    public static final int mjet_ic_launcher = 0x7f02005d;
    /** 通用InfoWindow背景图片
     */
    public static final int mjet_infowindow_bg = 0x7f02005e;
    public static final int mjet_left_button_selector_red = 0x7f02005f;
    public static final int mjet_leftbtn_normal_blue = 0x7f020060;
    public static final int mjet_leftbtn_normal_orange = 0x7f020061;
    public static final int mjet_leftbtn_normal_red = 0x7f020062;
    public static final int mjet_leftbtn_press_blue = 0x7f020063;
    public static final int mjet_leftbtn_press_orange = 0x7f020064;
    public static final int mjet_leftbtn_press_red = 0x7f020065;
    /** Login——登录框头像
     */
    public static final int mjet_login_account = 0x7f020066;
    /** 按钮样式
     */
    public static final int mjet_login_button_selector_orange = 0x7f020067;
    /** Login——关闭按钮
     */
    public static final int mjet_login_cancel = 0x7f020068;
    public static final int mjet_login_cancel_drawable = 0x7f020069;
    /** Login——关闭按钮
     */
    public static final int mjet_login_cancel_press = 0x7f02006a;
    /** Login——W3Mobile Logo
     */
    public static final int mjet_login_logo = 0x7f02006b;
    public static final int mjet_login_normal_blue = 0x7f02006c;
    public static final int mjet_login_normal_orange = 0x7f02006d;
    public static final int mjet_login_normal_red = 0x7f02006e;
    /** Login——登录框密码输入
     */
    public static final int mjet_login_password = 0x7f02006f;
    public static final int mjet_login_press_blue = 0x7f020070;
    public static final int mjet_login_press_orange = 0x7f020071;
    public static final int mjet_login_press_red = 0x7f020072;
    public static final int mjet_more_bottom_radius_item = 0x7f020073;
    public static final int mjet_more_bottom_renew_item = 0x7f020074;
    /** 主界面 更多选项icon
     */
    public static final int mjet_more_icon_about = 0x7f020075;
    /** 主界面更多选项 意见反馈
     */
    public static final int mjet_more_icon_feedback = 0x7f020076;
    /** 主界面更多选项 注销icon
     */
    public static final int mjet_more_icon_logout = 0x7f020077;
    /** 主界面更多选项 设置icon
     */
    public static final int mjet_more_icon_setting = 0x7f020078;
    /** 更多页面  cell的背景框
     */
    public static final int mjet_more_radius_item = 0x7f020079;
    /** 更多页面   顶部带 圆角切
     */
    public static final int mjet_more_top_radius_item = 0x7f02007a;
    public static final int mjet_more_update = 0x7f02007b;
    public static final int mjet_nav_back_btn_normal = 0x7f02007c;
    public static final int mjet_nav_back_btn_press = 0x7f02007d;
    public static final int mjet_nav_bg_red = 0x7f02007e;
    public static final int mjet_nav_refresh_btn_normal = 0x7f02007f;
    public static final int mjet_nav_refresh_btn_press = 0x7f020080;
    public static final int mjet_new_search_default = 0x7f020081;
    public static final int mjet_new_search_press = 0x7f020082;
    public static final int mjet_new_search_selector = 0x7f020083;
    public static final int mjet_next_nomal = 0x7f020084;
    public static final int mjet_pause = 0x7f020085;
    public static final int mjet_pause_clilck = 0x7f020086;
    public static final int mjet_play = 0x7f020087;
    public static final int mjet_play_click = 0x7f020088;
    /** Login——密码输入隐藏
     */
    public static final int mjet_pwd_invisible = 0x7f020089;
    /** Login——密码输入显示
     */
    public static final int mjet_pwd_visible = 0x7f02008a;
    public static final int mjet_right_button_selector_red = 0x7f02008b;
    public static final int mjet_rightbtn_normal_blue = 0x7f02008c;
    public static final int mjet_rightbtn_normal_orange = 0x7f02008d;
    public static final int mjet_rightbtn_normal_red = 0x7f02008e;
    public static final int mjet_rightbtn_press_blue = 0x7f02008f;
    public static final int mjet_rightbtn_press_orange = 0x7f020090;
    public static final int mjet_rightbtn_press_red = 0x7f020091;
    public static final int mjet_round_bg = 0x7f020092;
    public static final int mjet_round_but_normal = 0x7f020093;
    public static final int mjet_round_but_passed = 0x7f020094;
    public static final int mjet_round_normal_image = 0x7f020095;
    /** 关于/反馈意见/退出——按钮
     */
    public static final int mjet_rounded_but = 0x7f020096;
    public static final int mjet_search_close_default = 0x7f020097;
    public static final int mjet_search_close_press = 0x7f020098;
    /** 搜索×icon 图片选择器
     */
    public static final int mjet_search_close_selector = 0x7f020099;
    /** 搜索框背景
     */
    public static final int mjet_search_input_bg = 0x7f02009a;
    public static final int mjet_seekbar_line_default = 0x7f02009b;
    public static final int mjet_seekbar_line_down = 0x7f02009c;
    public static final int mjet_seekbar_line_played = 0x7f02009d;
    public static final int mjet_seekbarstyle = 0x7f02009e;
    public static final int mjet_sound_on = 0x7f02009f;
    /** Dialog-toast
     */
    public static final int mjet_toast_bg = 0x7f0200a0;
    /** Navbar刷新按钮——已选中
     */
    public static final int mjet_topbar_refresh_sel2 = 0x7f0200a1;
    /** Navbar刷新按钮——未选中
     */
    public static final int mjet_topbar_refresh_unsel2 = 0x7f0200a2;
    /** add contact normal
     */
    public static final int mjet_vcard_addcontact_nomal = 0x7f0200a3;
    /** vcard 页面 添加联系人按钮 选择图片
     */
    public static final int mjet_vcard_addcontact_press = 0x7f0200a4;
    public static final int mjet_vcard_bg = 0x7f0200a5;
    /** 分割线
     */
    public static final int mjet_vcard_bootom_line = 0x7f0200a6;
    /** 名片头像-默认男
     */
    public static final int mjet_vcard_default_man = 0x7f0200a7;
    public static final int mjet_vcard_header_bg = 0x7f0200a8;
    public static final int mjet_vcard_man = 0x7f0200a9;
    /** mobile list normal
     */
    public static final int mjet_vcard_mobilelist_nomal = 0x7f0200aa;
    /** mobile list press
     */
    public static final int mjet_vcard_mobilelist_press = 0x7f0200ab;
    /** 名片页面返回按钮-正常
     */
    public static final int mjet_vcard_pageback_normal = 0x7f0200ac;
    /** 名片页面返回按钮-按下
     */
    public static final int mjet_vcard_pageback_press = 0x7f0200ad;
    /** 通用右边箭头
     */
    public static final int mjet_vcard_right_arrow = 0x7f0200ae;
    /** send sms normal
     */
    public static final int mjet_vcard_send_sms_nomal = 0x7f0200af;
    /** vcard 页面 发送短信 按钮 选择图片
     */
    public static final int mjet_vcard_send_sms_press = 0x7f0200b0;
    /** vcard页 数据列表 发送短信与添加联系人 图片 选择器（状态选择）
     */
    public static final int mjet_vcard_sendsms_selector_nomal = 0x7f0200b1;
    public static final int mjet_view_shape = 0x7f0200b2;
    /** 语音识别界面 麦克风背景图片
     */
    public static final int mjet_voice_dictation_microphone = 0x7f0200b3;
    public static final int mjet_voice_dictation_processing01 = 0x7f0200b4;
    public static final int mjet_voice_dictation_processing02 = 0x7f0200b5;
    public static final int mjet_voice_dictation_processing03 = 0x7f0200b6;
    public static final int mjet_voice_dictation_processing04 = 0x7f0200b7;
    public static final int mjet_voice_dictation_processing05 = 0x7f0200b8;
    public static final int mjet_voice_dictation_processing06 = 0x7f0200b9;
    public static final int mjet_volume = 0x7f0200ba;
    public static final int mjet_volume_click = 0x7f0200bb;
    public static final int mjet_volume_no = 0x7f0200bc;
    public static final int mjet_volume_no_click = 0x7f0200bd;
    /** 导航栏中间的勾选框_选中状态
     */
    public static final int mjet_w3_check_bg_checked = 0x7f0200be;
    /** 导航栏中间的勾选框_非选中状态
     */
    public static final int mjet_w3_check_bg_unchecked = 0x7f0200bf;
    public static final int mjet_w3_login_normal = 0x7f0200c0;
    public static final int mjet_w3_login_pressed = 0x7f0200c1;
    public static final int mjet_webview_dropdown_list = 0x7f0200c2;
    public static final int mjet_webview_dropdown_list_selector = 0x7f0200c3;
    public static final int mjet_widget_rounded_border = 0x7f0200c4;
    public static final int mp_dialog_footer_bg = 0x7f0200c9;
    public static final int navigation_right_bar_more_selector = 0x7f0200ca;
    public static final int new_collectioned = 0x7f0200cb;
    public static final int new_uncollection = 0x7f0200cc;
    public static final int popup_menu_selector = 0x7f0200fa;
    public static final int pubsub_nofication_small_icon = 0x7f0200fe;
    public static final int title_add = 0x7f020109;
    public static final int title_add_pressed = 0x7f02010a;
    public static final int title_more = 0x7f02010b;
    public static final int title_more_pressed = 0x7f02010c;
    /** 收藏项-未收藏
     */
    public static final int uncollection = 0x7f02010f;
    public static final int w3_widget_dialog_bg = 0x7f020114;
    public static final int w3_widget_dialog_bt_normal = 0x7f020115;
    public static final int w3_widget_dialog_bt_press = 0x7f020116;
    public static final int w3_widget_dialog_button_selector = 0x7f020117;
    public static final int w3_widget_dialog_progress = 0x7f020118;
    public static final int w3_widget_dialog_progress_bg = 0x7f020119;
    public static final int w3_widget_dialog_progressbar_drawable = 0x7f02011a;
    /** 圆角按钮样式
     */
    public static final int w3_widget_rounded_button = 0x7f02011c;
    public static final int w3s_icon = 0x7f02012b;
    public static final int w3s_nav_add_button_selector = 0x7f02012c;
    /**  首页-正常状态下的后退按钮
     */
    public static final int w3s_nav_back_btn_normal = 0x7f02012d;
    /** 首页-选中状态下高亮的后退按钮
     */
    public static final int w3s_nav_back_btn_press = 0x7f02012e;
    public static final int w3s_nav_back_button_selector = 0x7f02012f;
    public static final int w3s_nav_close_normal = 0x7f020130;
    public static final int w3s_nav_close_press = 0x7f020131;
    public static final int w3s_nav_close_selector = 0x7f020132;
  }
  public static final class id {
    public static final int appinfo_tag = 0x7f0c0000;
    /**  for QR code scanning 
     */
    public static final int auto_focus = 0x7f0c0001;
    public static final int cancel = 0x7f0c00b2;
    public static final int checkBtn_tag = 0x7f0c0002;
    public static final int child_divider_img = 0x7f0c0039;
    public static final int collection_app_img = 0x7f0c003e;
    public static final int collection_app_name = 0x7f0c003f;
    public static final int collection_audio = 0x7f0c0038;
    public static final int collection_btn = 0x7f0c0021;
    public static final int collection_child_layout = 0x7f0c0037;
    public static final int collection_content = 0x7f0c0027;
    public static final int collection_detail_picture = 0x7f0c0040;
    public static final int collection_detail_time = 0x7f0c003a;
    public static final int collection_img = 0x7f0c0036;
    public static final int collection_layout = 0x7f0c0022;
    public static final int collection_nohave_prompte = 0x7f0c0035;
    public static final int collection_picture = 0x7f0c0023;
    public static final int collection_tag = 0x7f0c0003;
    public static final int collection_time = 0x7f0c0025;
    public static final int collection_title = 0x7f0c0024;
    public static final int collection_video = 0x7f0c0044;
    public static final int collections_detail_delete = 0x7f0c003c;
    public static final int collections_detail_edit = 0x7f0c003b;
    public static final int collections_listview = 0x7f0c0034;
    public static final int content_list = 0x7f0c00b3;
    public static final int content_picture = 0x7f0c0026;
    public static final int cordovaWebView = 0x7f0c004a;
    public static final int decode = 0x7f0c0004;
    /**  scan QR code error 
     */
    public static final int decode_failed = 0x7f0c0005;
    /**  scan QR code result 
     */
    public static final int decode_succeeded = 0x7f0c0006;
    public static final int dialog_bottom_layout = 0x7f0c00ca;
    public static final int dialog_bottom_separator_line = 0x7f0c00c9;
    public static final int dialog_content = 0x7f0c00c8;
    public static final int dialog_content_layout = 0x7f0c00c7;
    public static final int dialog_negative_button = 0x7f0c00cb;
    public static final int dialog_positive_button = 0x7f0c00cc;
    public static final int dialog_progress_bar = 0x7f0c00d4;
    public static final int dialog_progress_loading_icon = 0x7f0c00d6;
    public static final int dialog_progress_text = 0x7f0c00d5;
    public static final int dialog_title = 0x7f0c00c6;
    public static final int dialog_title_layout = 0x7f0c00c5;
    public static final int edit_title_et = 0x7f0c0043;
    public static final int editer = 0x7f0c0029;
    /**  scan QR code error 
     */
    public static final int encode_failed = 0x7f0c0007;
    /**  scan QR code result 
     */
    public static final int encode_succeeded = 0x7f0c0008;
    public static final int gridview = 0x7f0c00b1;
    public static final int iv = 0x7f0c00b4;
    /**  scan QR code launch product query 
     */
    public static final int launch_product_query = 0x7f0c0009;
    public static final int layer = 0x7f0c00b0;
    /**  登录窗口 头像 
     */
    public static final int login_logo = 0x7f0c006e;
    public static final int mjet_cur_progress = 0x7f0c0067;
    public static final int mjet_down_noti_icon = 0x7f0c0064;
    public static final int mjet_filedown_progress = 0x7f0c0065;
    public static final int mjet_filename = 0x7f0c0066;
    public static final int mjet_login_btn = 0x7f0c0074;
    public static final int mjet_login_input_area = 0x7f0c0070;
    public static final int mjet_login_layout = 0x7f0c006d;
    public static final int mjet_login_layout_middle = 0x7f0c006f;
    public static final int mjet_login_scroll = 0x7f0c006c;
    public static final int mjet_pwd_display_imgbtn = 0x7f0c0073;
    public static final int mjet_relativeLayout = 0x7f0c006b;
    public static final int mjet_transition_content = 0x7f0c0077;
    public static final int mjet_transition_empty_view = 0x7f0c0078;
    /** User name input field on the W3Mobile sign in screen. 
     */
    public static final int mjet_user_name = 0x7f0c0071;
    /** User password input field on the W3Mobile sign in screen. 
     */
    public static final int mjet_user_password = 0x7f0c0072;
    public static final int mjet_vcard_btn_addcontact_main = 0x7f0c0082;
    public static final int mjet_vcard_btn_addcontact_phonelist = 0x7f0c008e;
    public static final int mjet_vcard_btn_addcontact_secretary = 0x7f0c009b;
    public static final int mjet_vcard_btn_back_phonelist = 0x7f0c008f;
    public static final int mjet_vcard_btn_back_secretary = 0x7f0c009c;
    public static final int mjet_vcard_btn_sendsms_main = 0x7f0c0081;
    public static final int mjet_vcard_btn_sendsms_phonelist = 0x7f0c008d;
    public static final int mjet_vcard_btn_sendsms_secretary = 0x7f0c009a;
    public static final int mjet_vcard_img_header_main = 0x7f0c007a;
    public static final int mjet_vcard_img_header_phonelist = 0x7f0c0085;
    public static final int mjet_vcard_img_header_secretary = 0x7f0c0092;
    public static final int mjet_vcard_img_sex_main = 0x7f0c007f;
    public static final int mjet_vcard_img_sex_phonelist = 0x7f0c008a;
    public static final int mjet_vcard_img_sex_secretary = 0x7f0c0097;
    public static final int mjet_vcard_layout_main = 0x7f0c0079;
    public static final int mjet_vcard_layout_phonelist = 0x7f0c0083;
    public static final int mjet_vcard_layout_phonelist_diver = 0x7f0c008b;
    public static final int mjet_vcard_layout_phonelist_header = 0x7f0c0084;
    public static final int mjet_vcard_layout_secretary = 0x7f0c0090;
    public static final int mjet_vcard_layout_secretary_diver = 0x7f0c0098;
    public static final int mjet_vcard_layout_secretary_header = 0x7f0c0091;
    public static final int mjet_vcard_listview_main = 0x7f0c0080;
    public static final int mjet_vcard_listview_phonelist = 0x7f0c008c;
    public static final int mjet_vcard_listview_secretary = 0x7f0c0099;
    public static final int mjet_vcard_rl_userinfoheadr_main = 0x7f0c007b;
    public static final int mjet_vcard_rl_userinfoheadr_phonelist = 0x7f0c0086;
    public static final int mjet_vcard_rl_userinfoheadr_secretary = 0x7f0c0093;
    public static final int mjet_vcard_tv_chinese_name_main = 0x7f0c007c;
    public static final int mjet_vcard_tv_chinese_name_phonelist = 0x7f0c0087;
    public static final int mjet_vcard_tv_chinese_name_secretary = 0x7f0c0094;
    public static final int mjet_vcard_tv_dept_name_main = 0x7f0c007e;
    public static final int mjet_vcard_tv_dept_name_phonelist = 0x7f0c0089;
    public static final int mjet_vcard_tv_dept_name_secretary = 0x7f0c0096;
    public static final int mjet_vcard_tv_english_name_main = 0x7f0c007d;
    public static final int mjet_vcard_tv_english_name_phonelist = 0x7f0c0088;
    public static final int mjet_vcard_tv_english_name_secretary = 0x7f0c0095;
    public static final int noItemDataViewId = 0x7f0c000a;
    public static final int not_edit_layout = 0x7f0c0042;
    public static final int number_progress = 0x7f0c0068;
    public static final int padding_view = 0x7f0c0020;
    public static final int progressBar1 = 0x7f0c004b;
    public static final int progress_text = 0x7f0c00d7;
    public static final int quit = 0x7f0c000b;
    public static final int restart_preview = 0x7f0c000c;
    public static final int return_scan_result = 0x7f0c000d;
    public static final int search_book_contents_failed = 0x7f0c000e;
    public static final int search_book_contents_succeeded = 0x7f0c000f;
    public static final int source = 0x7f0c0028;
    public static final int titleBar = 0x7f0c0041;
    public static final int title_complete_total_size_text = 0x7f0c006a;
    public static final int title_splite_line = 0x7f0c0049;
    public static final int title_text = 0x7f0c0069;
    public static final int tv = 0x7f0c004e;
    public static final int view = 0x7f0c00b5;
    public static final int w3_dialog_layout = 0x7f0c00c4;
    public static final int w3_left_button = 0x7f0c00cd;
    public static final int w3_progress_img = 0x7f0c00cf;
    public static final int w3_progress_loading_img = 0x7f0c0075;
    public static final int w3_progress_loading_txt = 0x7f0c0076;
    public static final int w3_right_button = 0x7f0c00ce;
    public static final int w3_title = 0x7f0c00d0;
    public static final int w3_xlistview_header_arrow = 0x7f0c002f;
    public static final int w3_xlistview_header_content = 0x7f0c002e;
    public static final int w3_xlistview_header_hint_textview = 0x7f0c0032;
    public static final int w3_xlistview_header_progressbar = 0x7f0c0030;
    public static final int w3_xlistview_header_text = 0x7f0c0031;
    public static final int w3_xlistview_header_time = 0x7f0c0033;
    public static final int xlistview_footer_content = 0x7f0c002b;
    public static final int xlistview_footer_hint_textview = 0x7f0c002d;
    public static final int xlistview_footer_progressbar = 0x7f0c002c;
  }
  public static final class layout {
    public static final int collection_big_picture = 0x7f030003;
    public static final int collection_common = 0x7f030004;
    public static final int collection_right_edit = 0x7f030005;
    public static final int collection_xlistview_footer = 0x7f030006;
    public static final int collection_xlistview_header = 0x7f030007;
    public static final int collections = 0x7f030008;
    public static final int collections_audio_child_item = 0x7f030009;
    public static final int collections_audio_detail = 0x7f03000a;
    public static final int collections_detai_menul = 0x7f03000b;
    public static final int collections_group_item = 0x7f03000c;
    public static final int collections_news_child_item = 0x7f03000d;
    public static final int collections_picture_child_item = 0x7f03000e;
    public static final int collections_picture_detail = 0x7f03000f;
    public static final int collections_text_child_item = 0x7f030010;
    public static final int collections_text_detail = 0x7f030011;
    public static final int collections_video_child_item = 0x7f030012;
    public static final int collections_video_detail = 0x7f030013;
    public static final int cordova_activity = 0x7f030015;
    public static final int mjet_filedown_notification = 0x7f03001e;
    public static final int mjet_horizontal_progress_dialog = 0x7f03001f;
    public static final int mjet_horizontal_progress_dialog_title = 0x7f030020;
    public static final int mjet_login2 = 0x7f030021;
    public static final int mjet_progress_dialog_activity = 0x7f030022;
    public static final int mjet_transition_fragment_layout = 0x7f030023;
    public static final int mjet_vcard_mainview = 0x7f030024;
    public static final int mjet_vcard_phonelistview = 0x7f030025;
    public static final int mjet_vcard_secretaryview = 0x7f030026;
    public static final int popup_grid_menu = 0x7f03002e;
    public static final int popup_menu = 0x7f03002f;
    public static final int popup_menu_item = 0x7f030030;
    public static final int popup_menu_new_item = 0x7f030031;
    public static final int w3_dialog_new = 0x7f030039;
    public static final int w3_title_bar = 0x7f03003a;
    public static final int w3_widget_dialog_horizontal_progress_layout = 0x7f03003c;
    public static final int w3_widget_dialog_new = 0x7f03003d;
    public static final int w3_widget_dialog_progress_layout = 0x7f03003e;
  }
  public static final class raw {
    /** 通知声音
     */
    public static final int sound_notification = 0x7f060000;
  }
  public static final class string {
    public static final int app_add_canclebn = 0x7f080034;
    public static final int app_add_content = 0x7f080035;
    /**  安装提示
     */
    public static final int app_add_notify = 0x7f080036;
    public static final int app_add_notify_content = 0x7f080037;
    public static final int app_add_now = 0x7f080038;
    public static final int app_add_okbn = 0x7f080039;
    public static final int app_add_title = 0x7f08003a;
    /**  取消
     */
    public static final int app_alert_dialog_cancel = 0x7f08003c;
    /**  确定
     */
    public static final int app_alert_dialog_ok = 0x7f08003d;
    /**  警告提示
     */
    public static final int app_alert_dialog_title_warn_error = 0x7f08003e;
    /**  后台正在下载更新...请稍后
     */
    public static final int app_auto_download_tips = 0x7f080040;
    /**  W3应用《%s》已经下载到自动更新目录,请稍后重新打开W3
     */
    public static final int app_auto_update_toast_tips = 0x7f080041;
    /**  参数错误
     */
    public static final int app_bundle_paras_error = 0x7f080042;
    public static final int app_can_not_unintall = 0x7f080043;
    /**  该应用不能被打开
     */
    public static final int app_cannot_open = 0x7f080044;
    /**  版本检测
     */
    public static final int app_check_client_update = 0x7f080045;
    /**  稍后处理
     */
    public static final int app_client_check_update_later = 0x7f080046;
    public static final int app_client_check_update_rightup = 0x7f080047;
    /**  W3配置应用有错
     */
    public static final int app_config_error = 0x7f080048;
    public static final int app_delete = 0x7f080049;
    /**  同时删除该应用？
     */
    public static final int app_delete_too = 0x7f08004a;
    /**  稍后更新
     */
    public static final int app_download_later_update = 0x7f08005b;
    /**  马上安装
     */
    public static final int app_download_promptly_install = 0x7f08005c;
    /**  是否马上更新？
     */
    public static final int app_download_promptly_update = 0x7f08005d;
    /**  ，点击离线应用自动打开。
     */
    public static final int app_fire_after_installing = 0x7f08005e;
    /**  安装 uem 后使用
     */
    public static final int app_fire_need_installed = 0x7f08005f;
    /**  应用离线包已存在
     */
    public static final int app_has_offline = 0x7f080060;
    /**  更新离线包。
     */
    public static final int app_has_offline_re_download = 0x7f080061;
    /**  是否删除？
     */
    public static final int app_if_delete = 0x7f080062;
    /**  已安装
     */
    public static final int app_install_already = 0x7f080063;
    /**  取消安装
     */
    public static final int app_install_cancel = 0x7f080064;
    /**  正在下载
     */
    public static final int app_install_dialog_download_rightup = 0x7f080065;
    /**  即刻安装
     */
    public static final int app_install_immediately = 0x7f080067;
    /**  该应用为内部应用，请在应用商店下载
     */
    public static final int app_install_in_meapstore = 0x7f080068;
    /**  马上安装
     */
    public static final int app_install_now = 0x7f080069;
    /**  是否安装？
     */
    public static final int app_install_tips = 0x7f08006b;
    /**  请确认应用名称匹配【……】
     */
    public static final int app_match_not_tips = 0x7f08006c;
    /**  该应用模板尚未正式发布，请联系产品开发小组或者打开《我的收藏》进行判定。
     */
    public static final int app_not_publish_in_meapstore = 0x7f08006d;
    /**  配置文件有错
     */
    public static final int app_package_config_error = 0x7f08006e;
    /**  update package not safe    
     */
    public static final int app_package_file_not_safe = 0x7f08006f;
    /**  请输入查询内容
     */
    public static final int app_search_app_name = 0x7f080070;
    /**  不安装
     */
    public static final int app_store_cancel = 0x7f080074;
    /**  是否安装应用商店客户端
     */
    public static final int app_store_tips = 0x7f08007e;
    public static final int app_uninstall_tips = 0x7f080081;
    /**  稍后处理
     */
    public static final int app_update_canclebn = 0x7f080082;
    /**  应用已更新。
     */
    public static final int app_update_content = 0x7f080083;
    /**  应用更新提示
     */
    public static final int app_update_mode_tips = 0x7f080085;
    /**  发现新版本。
     */
    public static final int app_update_newversion = 0x7f080089;
    public static final int app_update_newversion_not_match = 0x7f08008a;
    /**  应用更新
     */
    public static final int app_update_notify = 0x7f08008b;
    /**  马上更新
     */
    public static final int app_update_now = 0x7f08008c;
    /**  应用下载和更新成功
     */
    public static final int app_update_success = 0x7f08008d;
    public static final int app_update_tips = 0x7f08008e;
    public static final int app_update_title = 0x7f08008f;
    /**  加载中　。。。
     */
    public static final int app_web_loading = 0x7f080091;
    /**  @提醒
     */
    public static final int collection_at = 0x7f080115;
    /**  音频
     */
    public static final int collection_audio = 0x7f080116;
    /**  取消
     */
    public static final int collection_cancel = 0x7f080117;
    /**  继续
     */
    public static final int collection_continue = 0x7f080118;
    /**  《${title}》的详细内容
     */
    public static final int collection_detail = 0x7f080119;
    /**  文档
     */
    public static final int collection_doc = 0x7f08011a;
    /**  编辑
     */
    public static final int collection_edit = 0x7f08011b;
    public static final int collection_edit_save = 0x7f08011d;
    /**  编辑标题
     */
    public static final int collection_edit_status = 0x7f08011e;
    /**  返回此次编辑将不被保存？
     */
    public static final int collection_is_quit_edit = 0x7f08011f;
    /**  是否将此次编辑保存？
     */
    public static final int collection_is_save = 0x7f080120;
    /**  删除
     */
    public static final int collection_menu_delete = 0x7f080121;
    /**  编辑
     */
    public static final int collection_menu_edit_title = 0x7f080122;
    /**  新闻
     */
    public static final int collection_news = 0x7f080123;
    /**  新闻详细内容
     */
    public static final int collection_news_detail = 0x7f080124;
    /**  该操作的数据源不存在此数据
     */
    public static final int collection_no_have = 0x7f080125;
    /**  收藏失败！
     */
    public static final int collection_not_save = 0x7f080126;
    /**  图片
     */
    public static final int collection_picture = 0x7f080127;
    /**  退出
     */
    public static final int collection_quit = 0x7f080128;
    /**  收藏成功！
     */
    public static final int collection_save = 0x7f080129;
    /**  已收藏
     */
    public static final int collection_str = 0x7f08012a;
    public static final int collection_text = 0x7f08012c;
    /**  是否删除应用？
     */
    public static final int collection_uninstall_tips = 0x7f08012d;
    /**  视频
     */
    public static final int collection_video = 0x7f08012e;
    /**  松开加载更多
     */
    public static final int collection_xlistview_footer_hint_normal = 0x7f08012f;
    /**  释放立即加载
     */
    public static final int collection_xlistview_footer_hint_ready = 0x7f080130;
    /**  加载...
     */
    public static final int collection_xlistview_header_hint_loading = 0x7f080131;
    /**  下拉可以刷新
     */
    public static final int collection_xlistview_header_hint_normal = 0x7f080132;
    /**  松开立即刷新
     */
    public static final int collection_xlistview_header_hint_ready = 0x7f080133;
    /**  最近更新：${time}
     */
    public static final int collection_xlistview_header_last_time = 0x7f080134;
    /**  应用配置出错
     */
    public static final int err_10001 = 0x7f080189;
    /**  参数不合法
     */
    public static final int err_10002 = 0x7f08018a;
    /**  系统繁忙，请稍候再试
     */
    public static final int err_10003 = 0x7f08018b;
    /**  应用不存在
     */
    public static final int err_10004 = 0x7f08018c;
    /**  应用商店或预加载客户端，不能被更新
     */
    public static final int err_10005 = 0x7f08018d;
    /**  请求下载链接有误
     */
    public static final int err_10006 = 0x7f08018e;
    /**  文档转换错误
     */
    public static final int err_10007 = 0x7f08018f;
    /**  应用手工创建包出错
     */
    public static final int err_10008 = 0x7f080190;
    /**  报送修改应用信息失败
     */
    public static final int err_10009 = 0x7f080191;
    /**  客户端应用不能加入黑名单
     */
    public static final int err_10010 = 0x7f080192;
    /**  不能更新未配置的业务层包
     */
    public static final int err_10011 = 0x7f080193;
    /**  接口传入的版本号有误
     */
    public static final int err_10012 = 0x7f080194;
    /**  接口输入条件不足，无法查询到对应的包
     */
    public static final int err_10013 = 0x7f080195;
    /**  业务层包适用于不同系统导致没有正常的升级包
     */
    public static final int err_10014 = 0x7f080196;
    /**  对应的业务层包的appType在数据库中不存在
     */
    public static final int err_10015 = 0x7f080197;
    /**  可能包含了无效的配置文件
     */
    public static final int err_10016 = 0x7f080198;
    /**  上传文件有错误
     */
    public static final int err_10017 = 0x7f080199;
    /**  调用网络引擎错误
     */
    public static final int err_10018 = 0x7f08019a;
    /**  下载密钥失败
     */
    public static final int err_10019 = 0x7f08019b;
    /**  解析下载密钥失败
     */
    public static final int err_10020 = 0x7f08019c;
    /**  rpc调用报错
     */
    public static final int err_10021 = 0x7f08019d;
    /**  用户不在黑名单
     */
    public static final int err_1100 = 0x7f08019e;
    /**  该二维码不符合W3标准，不进行处理
     */
    public static final int err_20001 = 0x7f08019f;
    /**  二维码识别信息有误
     */
    public static final int err_20002 = 0x7f0801a0;
    /**  用户名为空或错误，请重新输入用户名
     */
    public static final int err_20003 = 0x7f0801a1;
    /**  配置应用信息为空
     */
    public static final int err_20004 = 0x7f0801a2;
    /**  登录二维码有误，请重新登录获取二维码
     */
    public static final int err_20005 = 0x7f0801a3;
    public static final int err_50002 = 0x7f0801a4;
    public static final int err_50003 = 0x7f0801a5;
    public static final int err_50004 = 0x7f0801a6;
    public static final int err_50005 = 0x7f0801a7;
    public static final int err_50006 = 0x7f0801a8;
    public static final int err_50007 = 0x7f0801a9;
    /**  应用下载失败
     */
    public static final int err_download = 0x7f0801aa;
    /**  解析服务器发布数据失败
     */
    public static final int err_parse_serverdata = 0x7f0801ab;
    /**  Server_Response_Error
     */
    public static final int err_request = 0x7f0801ac;
    /**  发送请求出错
     */
    public static final int err_send_request = 0x7f0801ad;
    /**  服务器无响应
     */
    public static final int err_server_no_response = 0x7f0801ae;
    /**  更换用户
     */
    public static final int mdm_change_user_prompt_btn_ok = 0x7f080289;
    /**  此设备已绑定 ${bind_user}，现用户为 ${current_user} ，请问是否绑定新用户？更换用户后,您之前所有业务数据将不能再使用
     */
    public static final int mdm_change_user_prompt_content = 0x7f08028a;
    /**  MDM—Title
     */
    public static final int mdm_change_user_prompt_title = 0x7f08028b;
    /**  登录中...
     */
    public static final int mjet_Login = 0x7f0802ab;
    /**  关于
     */
    public static final int mjet_about = 0x7f0802ac;
    /**  帐号
     */
    public static final int mjet_account = 0x7f0802ad;
    /**  取消
     */
    public static final int mjet_alert_dialog_cancel = 0x7f0802ae;
    /**  关闭
     */
    public static final int mjet_alert_dialog_colse = 0x7f0805d1;
    /**  确定
     */
    public static final int mjet_alert_dialog_ok = 0x7f0802af;
    /**  网络提示
     */
    public static final int mjet_alert_dialog_title_network_error = 0x7f0802b0;
    /**  贴心提示
     */
    public static final int mjet_alert_dialog_title_warn_error = 0x7f0802b1;
    /**  提示
     */
    public static final int mjet_alert_dialog_yes_no_title = 0x7f0802b2;
    /**  没有找到文件
     */
    public static final int mjet_alert_file_not_found = 0x7f0802b3;
    /**  取消
     */
    public static final int mjet_alert_update_cancel = 0x7f0802b4;
    /**  稍后更新
     */
    public static final int mjet_alert_update_later = 0x7f0802b5;
    /**  确定
     */
    public static final int mjet_alert_update_ok = 0x7f0802b6;
    public static final int mjet_alertdialog_str_un = 0x7f0802b7;
    /**  请输入关键字
     */
    public static final int mjet_amap_input_keywords = 0x7f0805d7;
    /**  路线搜索-网络错误
     */
    public static final int mjet_amap_poi_result_error = 0x7f0805d8;
    /**  对不起，没有下一页。
     */
    public static final int mjet_amap_poi_result_lastpage = 0x7f0805d9;
    /**  没有搜索到结果
     */
    public static final int mjet_amap_poi_result_null = 0x7f0805da;
    /**  路线搜索-公交数据出错
     */
    public static final int mjet_amap_route_bus_error = 0x7f0805db;
    /**  路线搜索-无公交信息
     */
    public static final int mjet_amap_route_bus_result_null = 0x7f0805dc;
    /**  路线搜索-驾车路线数据出错
     */
    public static final int mjet_amap_route_drive_error = 0x7f0805dd;
    /**  路线搜索-无驾乘信息
     */
    public static final int mjet_amap_route_drive_result_null = 0x7f0805de;
    /**  路线搜索-步行路线数据出错
     */
    public static final int mjet_amap_route_walk_error = 0x7f0805df;
    /**  路线搜索-无步行信息
     */
    public static final int mjet_amap_route_walk_result_null = 0x7f0805e0;
    public static final int mjet_app_name = 0x7f0802b8;
    /**  自动登录
     */
    public static final int mjet_auto_login = 0x7f0802b9;
    /**  自动登录成功
     */
    public static final int mjet_auto_login_success_tip = 0x7f0802ba;
    /**  返回
     */
    public static final int mjet_back = 0x7f0802bb;
    /**  取消
     */
    public static final int mjet_btn_no_text = 0x7f0802bc;
    /**  确定
     */
    public static final int mjet_btn_yes_text = 0x7f0802bd;
    /**  取消
     */
    public static final int mjet_cancel = 0x7f0802be;
    /**  客户端版本下载失败
     */
    public static final int mjet_client_download_failed = 0x7f0802bf;
    public static final int mjet_client_download_failed_tips = 0x7f0802c0;
    /**  建议安装安全检测工具
     */
    public static final int mjet_client_security_risks = 0x7f0802c1;
    /**  关闭
     */
    public static final int mjet_colse = 0x7f0802c2;
    /**  提交
     */
    public static final int mjet_commit = 0x7f0802c3;
    /**  设备绑定失败
     */
    public static final int mjet_device_bind_failed = 0x7f0802c4;
    /**  设备绑定成功
     */
    public static final int mjet_device_bind_success = 0x7f0802c5;
    public static final int mjet_dialog_W3_not_install_detail = 0x7f0802c6;
    public static final int mjet_dialog_W3_not_install_title = 0x7f0802c7;
    /**  稍后安装
     */
    public static final int mjet_dialog_installW3_later = 0x7f0802c8;
    /**  立即去安装
     */
    public static final int mjet_dialog_installW3_now = 0x7f0802c9;
    /**  重试
     */
    public static final int mjet_dialog_retry = 0x7f0802ca;
    /**  请稍候...
     */
    public static final int mjet_dialog_text_waiting = 0x7f0802cb;
    /**  稍后升级
     */
    public static final int mjet_dialog_updateW3_later = 0x7f0802cc;
    /**  立即升级
     */
    public static final int mjet_dialog_updateW3_now = 0x7f0802cd;
    /**  请先登录W3Mobile，以完成机卡绑定
     */
    public static final int mjet_dialog_w3_not_login_detail = 0x7f0802ce;
    /**  退出系统
     */
    public static final int mjet_dialog_w3_not_login_exit = 0x7f0802cf;
    /**  现在登录
     */
    public static final int mjet_dialog_w3_not_login_now = 0x7f0802d0;
    public static final int mjet_dialog_w3_not_login_title = 0x7f0802d1;
    /**  当前安装的版本%s与配置指定的版本%s不匹配，请立即去W3升级
     */
    public static final int mjet_dialog_w3_not_match_detail = 0x7f0802d2;
    /**  W3Mobile需要升级
     */
    public static final int mjet_dialog_w3_not_match_title = 0x7f0802d3;
    /**  取消
     */
    public static final int mjet_document_cancel = 0x7f0802d4;
    /**  未安装WPS，无法预览文档
     */
    public static final int mjet_document_cant_found_wps = 0x7f0802d5;
    /**  文件下载失败
     */
    public static final int mjet_document_download_failure = 0x7f0802d6;
    /**  文件下载成功
     */
    public static final int mjet_document_download_succes = 0x7f0802d7;
    public static final int mjet_document_gigatrust_not_install = 0x7f0802d8;
    /**  文档打开失败，用户未登陆
     */
    public static final int mjet_document_idesk_login_failure = 0x7f0802d9;
    /**  消息
     */
    public static final int mjet_document_msginfo = 0x7f0802da;
    /**  打开文件失败
     */
    public static final int mjet_document_open_file_failure = 0x7f0802db;
    /**  手机未安装WPS Office软件，只能预览文本，现在安装？
     */
    public static final int mjet_document_wps_not_install = 0x7f0802dc;
    /**  下载提示
     */
    public static final int mjet_download_alert = 0x7f0802dd;
    /**  安全退出
     */
    public static final int mjet_exit_system = 0x7f0802de;
    /**  确认退出系统？
     */
    public static final int mjet_exitsystem_title = 0x7f0802df;
    /**  推荐
     */
    public static final int mjet_feed_back_recomment = 0x7f0802e0;
    /**  意见反馈
     */
    public static final int mjet_feedback = 0x7f0802e1;
    /**  意见反馈失败！
     */
    public static final int mjet_feedback_failure = 0x7f0802e2;
    /**  意见反馈成功，谢谢您的支持！
     */
    public static final int mjet_feedback_success = 0x7f0802e3;
    /**  开始加载...
     */
    public static final int mjet_filedownload_begin = 0x7f0802e4;
    /**  由于网络原因下载失败，请稍后重试
     */
    public static final int mjet_filedownload_failure = 0x7f0802e5;
    /**  暂时不下载?
     */
    public static final int mjet_filedownload_loadover = 0x7f0802e6;
    /**  否
     */
    public static final int mjet_filedownload_no = 0x7f0802e7;
    /**  重新加载
     */
    public static final int mjet_filedownload_redown = 0x7f0802e8;
    /**  是
     */
    public static final int mjet_filedownload_yes = 0x7f0802e9;
    /**  离开当前页面将取消文件上传，是否继续当前操作？
     */
    public static final int mjet_fileupload_cacel_upload_title = 0x7f0802ea;
    /**  继续
     */
    public static final int mjet_fileupload_resume_btn = 0x7f0802eb;
    /**  重新上传
     */
    public static final int mjet_fileupload_reupload_btn = 0x7f0802ec;
    /**  为你所选择的文件选择操作
     */
    public static final int mjet_fileupload_reupload_title = 0x7f0802ed;
    /**  取消上传的文件将会结束上传文件并不再进行上传
     */
    public static final int mjet_fileupload_title = 0x7f0802ee;
    /**  航班 
     */
    public static final int mjet_flight = 0x7f0802ef;
    public static final int mjet_goto_website_download_client = 0x7f0802f0;
    /**  您好
     */
    public static final int mjet_hello = 0x7f0802f1;
    /**  一键登录
     */
    public static final int mjet_internet_login_text = 0x7f0802f2;
    public static final int mjet_internet_login_tip = 0x7f0802f3;
    public static final int mjet_intranet_login_text = 0x7f0802f4;
    public static final int mjet_intranet_login_tip = 0x7f0802f5;
    /**  解析JSON字符串错误
     */
    public static final int mjet_json_str_error = 0x7f0802f6;
    /**  加载中...
     */
    public static final int mjet_loading = 0x7f0802f7;
    /**  绑定并登录
     */
    public static final int mjet_login_bind_exchange = 0x7f0802f8;
    /**  网络连接失败！
     */
    public static final int mjet_login_dialog_text_failed_ = 0x7f0802f9;
    /**  登录失败
     */
    public static final int mjet_login_failed = 0x7f0802fa;
    /**  登录失败
     */
    public static final int mjet_login_failed1 = 0x7f0802fb;
    public static final int mjet_login_info_tx = 0x7f0802fc;
    /**  记住密码
     */
    public static final int mjet_login_is_save_pwd = 0x7f0802fd;
    public static final int mjet_login_key = 0x7f0802fe;
    /**  发生错误,请检查当前网络！
     */
    public static final int mjet_login_no_network = 0x7f0802ff;
    /**  网络连接失败,请检查当前网络！
     */
    public static final int mjet_login_offline_tip_msg = 0x7f080300;
    /**  密码
     */
    public static final int mjet_login_pwd = 0x7f080301;
    /**  密码错误
     */
    public static final int mjet_login_pwd_error = 0x7f080302;
    public static final int mjet_login_pwd_hint = 0x7f080303;
    /**  登录中...
     */
    public static final int mjet_login_text = 0x7f080304;
    /**  正在登录...请稍后
     */
    public static final int mjet_login_toast_text = 0x7f080305;
    /**  网络连接失败！
     */
    public static final int mjet_login_toast_text_failed = 0x7f080306;
    public static final int mjet_login_user = 0x7f080307;
    /**  用户名错误
     */
    public static final int mjet_login_username_error = 0x7f080308;
    /**  支持工号、英文名输入
     */
    public static final int mjet_login_username_hint = 0x7f080309;
    /**  当前帐号与登录帐号不匹配，账号:
     */
    public static final int mjet_loginname_not_match = 0x7f08030a;
    /**  智能
     */
    public static final int mjet_logintip1_text = 0x7f08030b;
    /**  稳定
     */
    public static final int mjet_logintip2_text = 0x7f08030c;
    /**  注销
     */
    public static final int mjet_logout = 0x7f08030d;
    /**  是否注销系统？
     */
    public static final int mjet_logout_title = 0x7f08030e;
    /**  上拉显示更多信息
     */
    public static final int mjet_more_to_refresh_pull_label = 0x7f08030f;
    /**  相机框架BUG,重启系统后尝试 
     */
    public static final int mjet_msg_camera_framework_bug = 0x7f080310;
    /**  当前网络不可用
     */
    public static final int mjet_network_alert = 0x7f080311;
    /**  无航班信息
     */
    public static final int mjet_no_flight = 0x7f080312;
    /**  没有数据
     */
    public static final int mjet_nodata = 0x7f080313;
    /**  空间不足
     */
    public static final int mjet_not_space = 0x7f080314;
    /**  确定
     */
    public static final int mjet_ok = 0x7f080315;
    /**  密码:
     */
    public static final int mjet_password = 0x7f080316;
    /**  全屏
     */
    public static final int mjet_pdfreader_fullscreen_off = 0x7f080317;
    /**  取消全屏
     */
    public static final int mjet_pdfreader_fullscreen_on = 0x7f080318;
    /**  跳转
     */
    public static final int mjet_pdfreader_goto = 0x7f080319;
    /**  请输入页码
     */
    public static final int mjet_pdfreader_goto_page_hint = 0x7f08031a;
    /**  程序出错
     */
    public static final int mjet_program_error = 0x7f08031b;
    /**  已经是第一页
     */
    public static final int mjet_pull_to_refresh_already_firstpage = 0x7f08031c;
    /**  已经是最后一页
     */
    public static final int mjet_pull_to_refresh_already_lastpage = 0x7f08031d;
    /**  暂无数据
     */
    public static final int mjet_pull_to_refresh_no_data = 0x7f08031e;
    /**  下拉可以查看上一页
     */
    public static final int mjet_pull_to_refresh_pull_label = 0x7f08031f;
    /**  正在更新数据
     */
    public static final int mjet_pull_to_refresh_refreshing_label = 0x7f080320;
    /**  松开可以查看下一页
     */
    public static final int mjet_pull_to_refresh_release_label = 0x7f080321;
    /**  点击可以刷新
     */
    public static final int mjet_pull_to_refresh_tap_label = 0x7f080322;
    public static final int mjet_renew_download_alert = 0x7f080323;
    /**  查询错误
     */
    public static final int mjet_request_data_error = 0x7f080324;
    /**  继续更新
     */
    public static final int mjet_resume_update = 0x7f080325;
    /**  保存账号密码
     */
    public static final int mjet_save_account_and_password = 0x7f080326;
    /**  设置
     */
    public static final int mjet_setting = 0x7f080327;
    /**  分享失败！
     */
    public static final int mjet_share_failure = 0x7f080328;
    /**  分享成功！
     */
    public static final int mjet_share_success = 0x7f080329;
    /**  构建语法失败，请稍候再试
     */
    public static final int mjet_speech_plus_asr_grammar_build_error = 0x7f0805e1;
    /**  语音识别初始化失败
     */
    public static final int mjet_speech_plus_asr_init_error = 0x7f0805e2;
    /**  语音识别监听启动失败
     */
    public static final int mjet_speech_plus_asr_start_error = 0x7f0805e3;
    /**  取消下载
     */
    public static final int mjet_speech_plus_download_cancel_button_text = 0x7f0805e4;
    /**  下载
     */
    public static final int mjet_speech_plus_download_confirm_button_text = 0x7f0805e5;
    /**  您尚未下载语音插件，是否现在下载？
     */
    public static final int mjet_speech_plus_download_message = 0x7f0805e6;
    /**  语音播放初始化失败
     */
    public static final int mjet_speech_plus_tts_init_error = 0x7f0805e7;
    /**  语音播放监听启动失败
     */
    public static final int mjet_speech_plus_tts_start_error = 0x7f0805e8;
    public static final int mjet_speech_plus_voice_app_id = 0x7f0805e9;
    /**  提交中...
     */
    public static final int mjet_submitting = 0x7f08032a;
    /**  网络连接超时
     */
    public static final int mjet_timeout = 0x7f08032b;
    public static final int mjet_try_later = 0x7f08032c;
    /**  更新
     */
    public static final int mjet_update = 0x7f08032d;
    public static final int mjet_update_failure_alert_dialog = 0x7f08032e;
    public static final int mjet_update_system_error = 0x7f08032f;
    public static final int mjet_update_url_null = 0x7f080330;
    /**  升级提示
     */
    public static final int mjet_upgrade_alert = 0x7f080331;
    public static final int mjet_vcard_adress = 0x7f080332;
    public static final int mjet_vcard_choicemail = 0x7f080333;
    public static final int mjet_vcard_email = 0x7f080334;
    public static final int mjet_vcard_mobilenumber = 0x7f080335;
    public static final int mjet_vcard_secretary = 0x7f080336;
    public static final int mjet_vcard_telnumber = 0x7f080337;
    public static final int mjet_version_alert_dialog = 0x7f080338;
    /**  更新提示
     */
    public static final int mjet_version_alert_title = 0x7f080339;
    /**  下载
     */
    public static final int mjet_version_download = 0x7f08033a;
    /**  最新版本能够提高系统的稳定性,请您及时更新!
     */
    public static final int mjet_version_force_dialog = 0x7f08033b;
    /**  继续
     */
    public static final int mjet_videocontinue = 0x7f08033c;
    /**  确定
     */
    public static final int mjet_videodownload_yes = 0x7f08033d;
    /**  服务器连接失败,加载异常
     */
    public static final int mjet_videoload = 0x7f08033e;
    /**  取消
     */
    public static final int mjet_videoownload_no = 0x7f08033f;
    /**  退出视频播放
     */
    public static final int mjet_videoquit = 0x7f080340;
    /**  视频播放-超时
     */
    public static final int mjet_videotimeout = 0x7f080341;
    public static final int mjet_videotipcontent = 0x7f080342;
    /**  视频播放-提示
     */
    public static final int mjet_videotips = 0x7f080343;
    /**  关闭
     */
    public static final int mjet_voice_dictation_dialog_left_button_text = 0x7f0805ea;
    /**  语音识别中...
     */
    public static final int mjet_voice_dictation_dialog_processing_title = 0x7f0805eb;
    /**  请将语音说完
     */
    public static final int mjet_voice_dictation_dialog_recording_title = 0x7f0805ec;
    /**  重试
     */
    public static final int mjet_voice_dictation_dialog_right_button_text = 0x7f0805ed;
    /**  检查更新中...
     */
    public static final int mjet_w3update_message = 0x7f080344;
    /**  参数异常
     */
    public static final int not_found_bundle = 0x7f0805ef;
    /**  打开混合模式App
     */
    public static final int open_hybrid_app_toast = 0x7f0803d3;
    /**  视频非法
     */
    public static final int pub_media_look_failed = 0x7f080402;
    public static final int remind_clockin_info = 0x7f080414;
    public static final int remind_clockout_info = 0x7f080415;
    /**  提醒
     */
    public static final int reminds = 0x7f080416;
    public static final int signin_clockin_info = 0x7f080440;
    public static final int signin_clockout_info = 0x7f080441;
    /**  签到
     */
    public static final int signin_reminds = 0x7f080442;
    /**  加载中...
     */
    public static final int w3_dialog_loading = 0x7f0805a5;
    /**  忽略
     */
    public static final int w3s_cancel = 0x7f0805af;
    /**  推送通知
     */
    public static final int w3s_push_notification_title = 0x7f0805b1;
    /**  Loading...
     */
    public static final int web_loading = 0x7f0805b7;
  }
  public static final class style {
    public static final int Animation = 0x7f0a0002;
    public static final int AppBaseTheme = 0x7f0a0000;
    public static final int AppTheme = 0x7f0a0003;
    public static final int NumberProgressBar_Funny_Orange = 0x7f0a0004;
    public static final int Translucent_NoTitle = 0x7f0a0005;
    /**  DIALOG之 对话框主题样式 
     */
    public static final int mjet_baseDialog = 0x7f0a0007;
    public static final int mjet_loginTextStyle = 0x7f0a0008;
    public static final int mjet_progressDialog = 0x7f0a0009;
    public static final int w3_widget_baseDialog = 0x7f0a000a;
    public static final int w3_widget_dialog_baseDialog = 0x7f0a000b;
    public static final int w3_widget_dialog_progressDialog = 0x7f0a000c;
    /**  pop menu window 
     */
    public static final int w3m_hotline_popWindow_anim_style = 0x7f0a000d;
    public static final int w3s_baseDialog = 0x7f0a000e;
  }
  public static final class xml {
    public static final int config = 0x7f050000;
  }
  public static final class styleable {
    /**  Attributes that can be used with a Themes.
     */
    public static final int[] Themes = {
      0x7f010000
    };
    /**  Index of numberProgressBarStyle in the {@link #Themes} array.
     */
    public static final int Themes_numberProgressBarStyle = 0;
    /**  Attributes that can be used with a W3NumberProgressBar.
     */
    public static final int[] W3NumberProgressBar = {
      0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
      0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
      0x7f010009
    };
    /**  进度条的最大进度值
     */
    public static final int W3NumberProgressBar_maxProgress = 1;
    /**  已达到的进度
     */
    public static final int W3NumberProgressBar_progress = 0;
    /**  已达到进度区域的高度
     */
    public static final int W3NumberProgressBar_progress_reached_bar_height = 4;
    /**  已达到进度区域的颜色
     */
    public static final int W3NumberProgressBar_progress_reached_color = 3;
    /**  进度条字体颜色
     */
    public static final int W3NumberProgressBar_progress_text_color = 7;
    /**  进度条字体距离进度条末尾的间距
     */
    public static final int W3NumberProgressBar_progress_text_offset = 8;
    /**  进度条字体大小
     */
    public static final int W3NumberProgressBar_progress_text_size = 6;
    /**  未达到进度区域高度
     */
    public static final int W3NumberProgressBar_progress_unreached_bar_height = 5;
    /**  未达到的进度区域颜色
     */
    public static final int W3NumberProgressBar_progress_unreached_color = 2;
  }
}
