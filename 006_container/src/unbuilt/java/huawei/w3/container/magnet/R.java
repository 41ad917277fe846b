package huawei.w3.container.magnet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int magnet_delete=0x7f040000;
        public static final int magnet_dialog_spiner_processing=0x7f040001;
        public static final int magnet_popwindow_button_hide=0x7f040002;
        public static final int magnet_popwindow_button_show=0x7f040003;
        public static final int magnet_popwindow_hide=0x7f040004;
        public static final int magnet_popwindow_show=0x7f040005;
        public static final int magnet_refresh=0x7f040006;
    }
    public static final class attr {
        public static final int magnet_numberProgressBarStyle=0x7f010011;
        public static final int magnet_progress=0x7f010000;
        public static final int magnet_maxProgress=0x7f010001;
        public static final int magnet_progress_unreached_color=0x7f010002;
        public static final int magnet_progress_reached_color=0x7f010003;
        public static final int magnet_progress_reached_bar_height=0x7f010004;
        public static final int magnet_progress_unreached_bar_height=0x7f010005;
        public static final int magnet_progress_text_size=0x7f010006;
        public static final int magnet_progress_text_color=0x7f010007;
        public static final int magnet_progress_text_offset=0x7f010008;
        public static final int style=0x7f010010;
        public static final int roundColor=0x7f010009;
        public static final int roundProgressColor=0x7f01000a;
        public static final int roundWidth=0x7f01000b;
        public static final int textColor=0x7f01000c;
        public static final int textSize=0x7f01000d;
        public static final int textIsDisplayable=0x7f01000f;
        public static final int max=0x7f01000e;
    }
    public static final class color {
        public static final int btntextblue=0x7f070000;
        public static final int c1=0x7f070001;
        public static final int fd=0x7f070002;
        public static final int gray=0x7f070003;
        public static final int magnet_no_data_color=0x7f070004;
        public static final int nine_view_back=0x7f070005;
        public static final int role_blue=0x7f070006;
        public static final int role_red=0x7f070007;
        public static final int transparent=0x7f070008;
        public static final int white=0x7f070009;
        public static final int x18767676=0x7f07000a;
        public static final int x888888=0x7f07000b;
        public static final int xff8100=0x7f07000c;
    }
    public static final class dimen {
        public static final int app_icon_width=0x7f090001;
        public static final int app_icon_height=0x7f090000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int list_item_select_transparent_black=0x7f020001;
        public static final int loading=0x7f020002;
        public static final int loading_gif=0x7f020003;
        public static final int magent_base_view_bg=0x7f020004;
        public static final int magent_base_view_bg_n=0x7f020005;
        public static final int magent_base_view_bg_s=0x7f020006;
        public static final int magent_bottom_bg_s=0x7f020007;
        public static final int magent_item_bg=0x7f020008;
        public static final int magent_item_bg_n=0x7f020009;
        public static final int magent_item_bg_s=0x7f02000a;
        public static final int magnet_add_more=0x7f02000b;
        public static final int magnet_add_more_button_add=0x7f02000c;
        public static final int magnet_add_more_button_added=0x7f02000d;
        public static final int magnet_bottom_bg=0x7f02000e;
        public static final int magnet_bottom_bg_n=0x7f02000f;
        public static final int magnet_default_show_bg=0x7f020010;
        public static final int magnet_delete=0x7f020011;
        public static final int magnet_dialog_dictation_processing01=0x7f020012;
        public static final int magnet_dialog_dictation_processing02=0x7f020013;
        public static final int magnet_dialog_dictation_processing03=0x7f020014;
        public static final int magnet_dialog_dictation_processing04=0x7f020015;
        public static final int magnet_dialog_dictation_processing05=0x7f020016;
        public static final int magnet_dialog_dictation_processing06=0x7f020017;
        public static final int magnet_dialog_dictation_processing07=0x7f020018;
        public static final int magnet_dialog_dictation_processing08=0x7f020019;
        public static final int magnet_dialog_dictation_processing09=0x7f02001a;
        public static final int magnet_dialog_dictation_processing10=0x7f02001b;
        public static final int magnet_dialog_dictation_processing11=0x7f02001c;
        public static final int magnet_dialog_dictation_processing12=0x7f02001d;
        public static final int magnet_ico_describe=0x7f02001e;
        public static final int magnet_ico_point_none=0x7f02001f;
        public static final int magnet_ico_point_select=0x7f020020;
        public static final int magnet_ico_time=0x7f020021;
        public static final int magnet_icon_default=0x7f020022;
        public static final int magnet_item_bg=0x7f020023;
        public static final int magnet_list_item_select_transparent_black=0x7f020024;
        public static final int magnet_loading_refresh=0x7f020025;
        public static final int magnet_more=0x7f020026;
        public static final int magnet_navigation_item_bottom_line=0x7f020027;
        public static final int magnet_navigation_item_left_line=0x7f020028;
        public static final int magnet_nine_app_more=0x7f020029;
        public static final int magnet_nine_icon_default=0x7f02002a;
        public static final int magnet_number_bg=0x7f02002b;
        public static final int magnet_photo_default_bg=0x7f02002c;
        public static final int magnet_photo_default_fg=0x7f02002d;
        public static final int magnet_play=0x7f02002e;
        public static final int magnet_title_bar_background=0x7f02002f;
        public static final int magnet_title_bar_left_btn_normal=0x7f020030;
        public static final int magnet_title_bar_left_btn_press=0x7f020031;
        public static final int magnet_title_bar_left_button_selector=0x7f020032;
        public static final int magnet_title_bar_right_btn_nomal=0x7f020033;
        public static final int magnet_title_bar_right_btn_press=0x7f020034;
        public static final int magnet_title_bar_right_button_selector=0x7f020035;
        public static final int magnet_title_next=0x7f020036;
        public static final int magnet_title_text_selector=0x7f020037;
        public static final int magnet_title_up=0x7f020038;
        public static final int magnet_toolbar_change_group_1=0x7f020039;
        public static final int magnet_toolbar_more=0x7f02003a;
        public static final int magnet_toolbar_open_20x20=0x7f02003b;
        public static final int magnet_toolbar_refresh=0x7f02003c;
        public static final int magnet_toolbar_refresh_1=0x7f02003d;
        public static final int magnet_toolbar_refresh_20x20=0x7f02003e;
        public static final int magnet_toolbar_top_20x20=0x7f02003f;
        public static final int magnet_top_image_dot_checked=0x7f020040;
        public static final int magnet_top_image_dot_unchecked=0x7f020041;
        public static final int magnet_top_image_loading=0x7f020042;
        public static final int magnet_top_image_round=0x7f020043;
        public static final int magnet_type_mobile_signed_pic=0x7f020044;
        public static final int magnet_type_todo_pic=0x7f020045;
        public static final int mobile_type_hotnew_pic=0x7f020046;
        public static final int net_unavailability_arrnet_unavailability_arr_w3s=0x7f020047;
        public static final int office_bottom_guide_round=0x7f020048;
        public static final int office_first_load_role_tip_bg=0x7f020049;
        public static final int office_first_load_role_tip_bg_en=0x7f02004a;
        public static final int office_guide_dot_checked=0x7f02004b;
        public static final int office_guide_dot_unchecked=0x7f02004c;
        public static final int office_guide_selected=0x7f02004d;
        public static final int office_guide_unselect=0x7f02004e;
        public static final int office_header_search_bar=0x7f02004f;
        public static final int office_header_search_pic=0x7f020050;
        public static final int office_load_pause=0x7f020051;
        public static final int office_loading=0x7f020052;
        public static final int office_main_3gnet_tip=0x7f020053;
        public static final int office_man_invaild=0x7f020054;
        public static final int office_man_load_ok=0x7f020055;
        public static final int office_man_loading=0x7f020056;
        public static final int office_man_tips=0x7f020057;
        public static final int office_title_bar_net_state_show_w3s=0x7f020058;
        public static final int office_title_search_bar_log=0x7f020059;
        public static final int role_channel_checked=0x7f02005a;
        public static final int role_channel_no_data=0x7f02005b;
        public static final int tab_work_normal=0x7f02005c;
        public static final int tab_work_selected=0x7f02005d;
    }
    public static final class id {
        public static final int FILL=0x7f080001;
        public static final int STROKE=0x7f080000;
        public static final int magnet_block_content=0x7f080002;
        public static final int magnet_block_menu=0x7f080003;
        public static final int magnet_block_more=0x7f080004;
        public static final int magnet_block_refresh=0x7f080005;
        public static final int magnet_block_title=0x7f080006;
        public static final int magnet_block_view=0x7f080007;
        public static final int magnet_describe=0x7f080019;
        public static final int magnet_gallery=0x7f080014;
        public static final int magnet_number=0x7f08001a;
        public static final int magnet_play=0x7f080016;
        public static final int magnet_point=0x7f080015;
        public static final int magnet_tap_item_bottom_line=0x7f08001c;
        public static final int magnet_tap_item_name=0x7f08001b;
        public static final int magnet_title=0x7f080018;
        public static final int role_channel_name_tv=0x7f080045;
        public static final int mid_image=0x7f080036;
        public static final int mid_imgae_tip=0x7f080035;
        public static final int mid_text_content=0x7f080038;
        public static final int mid_text_title=0x7f080037;
        public static final int no_content=0x7f080017;
        public static final int office_header_log=0x7f080043;
        public static final int office_header_search=0x7f080044;
        public static final int office_main_vp=0x7f08003e;
        public static final int w3s_net_state_tips=0x7f08003d;
        public static final int office_main_bottom=0x7f08003f;
        public static final int paster_add_more_listview=0x7f080009;
        public static final int paster_add_more_no_data_layout=0x7f080008;
        public static final int paster_base_tab=0x7f080026;
        public static final int paster_base_name=0x7f080027;
        public static final int paster_base_more=0x7f080028;
        public static final int paster_base_contentview=0x7f080029;
        public static final int paster_base_toolbar_refresh=0x7f08002a;
        public static final int test_pasterview_ad_fl_main=0x7f08002d;
        public static final int paster_base_toolbar_more=0x7f08002b;
        public static final int paster_base_top_toolbar=0x7f080025;
        public static final int tv_magnet_no_data=0x7f08002c;
        public static final int test_pasterview_ad_viewpager=0x7f08002e;
        public static final int test_pasterview_ad_ll_point=0x7f08002f;
        public static final int first_show_init_title=0x7f080030;
        public static final int loading_title=0x7f080031;
        public static final int status_image=0x7f080032;
        public static final int totalsize=0x7f080033;
        public static final int download_progress=0x7f080034;
        public static final int description_layout=0x7f080039;
        public static final int version_title=0x7f08003a;
        public static final int version_description=0x7f08003b;
        public static final int load_button=0x7f08003c;
        public static final int layout=0x7f08000e;
        public static final int first_line=0x7f08000f;
        public static final int card=0x7f080011;
        public static final int loading_iv=0x7f080012;
        public static final int loading_tv=0x7f080013;
        public static final int remove=0x7f080010;
        public static final int paster_item_name=0x7f08000b;
        public static final int paster_item_desc=0x7f08000c;
        public static final int paster_item_add=0x7f08000d;
        public static final int paster_item_icon=0x7f08000a;
        public static final int title_bar_net_close_tip=0x7f080042;
        public static final int role_name=0x7f080051;
        public static final int w3_warn=0x7f080041;
        public static final int load_status_layout=0x7f080052;
        public static final int btn_get=0x7f08004d;
        public static final int cbx_local=0x7f08004c;
        public static final int cbx_server=0x7f08004b;
        public static final int magnet_test=0x7f080054;
        public static final int load_button_below_tip=0x7f080053;
        public static final int role_tip_img=0x7f080040;
        public static final int role_main_view_group=0x7f08004f;
        public static final int role_main_bottom=0x7f080050;
        public static final int role_channel_latest_tv=0x7f08004e;
        public static final int role_channel_check_iv=0x7f080046;
        public static final int role_channel_manager_lv=0x7f08004a;
        public static final int role_channel_manager_layout=0x7f080048;
        public static final int title=0x7f080024;
        public static final int left_button=0x7f080022;
        public static final int right_button=0x7f080023;
        public static final int role_channel_manager_tip=0x7f080049;
        public static final int cancleButton=0x7f080021;
        public static final int role_channel_no_data_layout=0x7f080047;
        public static final int buttonsView=0x7f08001d;
        public static final int deleteButton=0x7f080020;
        public static final int toTopButton=0x7f08001f;
        public static final int openButton=0x7f08001e;
    }
    public static final class layout {
        public static final int magnet_add_more=0x7f030000;
        public static final int magnet_add_more_button=0x7f030001;
        public static final int magnet_add_more_item=0x7f030002;
        public static final int magnet_default_show_view=0x7f030003;
        public static final int magnet_erros_tip_view=0x7f030004;
        public static final int magnet_item_photo=0x7f030005;
        public static final int magnet_item_photo_descript=0x7f030006;
        public static final int magnet_item_photo_title=0x7f030007;
        public static final int magnet_item_style_a=0x7f030008;
        public static final int magnet_item_style_b=0x7f030009;
        public static final int magnet_item_style_c=0x7f03000a;
        public static final int magnet_item_style_d=0x7f03000b;
        public static final int magnet_navigation_item=0x7f03000c;
        public static final int magnet_popupwindow=0x7f03000d;
        public static final int magnet_title_bar=0x7f03000e;
        public static final int magnet_view_base=0x7f03000f;
        public static final int magnet_view_hot_news_item=0x7f030010;
        public static final int magnet_view_no_data=0x7f030011;
        public static final int magnet_view_top_images=0x7f030012;
        public static final int office_child_loading_view=0x7f030013;
        public static final int office_main_layout=0x7f030014;
        public static final int office_tip_layout=0x7f030015;
        public static final int office_title_bar_net_state_tips=0x7f030016;
        public static final int office_title_search_bar=0x7f030017;
        public static final int office_view_page_second=0x7f030018;
        public static final int role_channel_manager_item=0x7f030019;
        public static final int role_channel_manager_layout=0x7f03001a;
        public static final int role_channel_show_latest_info_layout=0x7f03001b;
        public static final int role_main_page_layout=0x7f03001c;
        public static final int role_page_delete_layout=0x7f03001d;
        public static final int role_page_load_layout=0x7f03001e;
        public static final int test_magnet=0x7f03001f;
    }
    public static final class raw {
        public static final int clockmp3=0x7f050000;
    }
    public static final class string {
        public static final int alert_dialog_title_warn_error=0x7f060000;
        public static final int app_bundle_share_view_click_installed=0x7f060001;
        public static final int app_bundle_share_view_click_upgrade=0x7f060002;
        public static final int app_bundle_share_view_need_upgrade=0x7f060003;
        public static final int app_bundle_share_view_not_installed=0x7f060004;
        public static final int app_bundle_share_view_paras_error=0x7f060005;
        public static final int app_uninstall_dialog_error=0x7f060006;
        public static final int are_loading_for_you=0x7f060007;
        public static final int are_updating_for_you=0x7f060008;
        public static final int channel_bundle_match_not_tips=0x7f060009;
        public static final int channel_profile=0x7f06000a;
        public static final int channel_role_need_to_download=0x7f06000b;
        public static final int delete_channel=0x7f06000c;
        public static final int delete_channel_after_desc=0x7f06000d;
        public static final int failed_reload=0x7f06000e;
        public static final int failed_reloading=0x7f06000f;
        public static final int first_show_init=0x7f060010;
        public static final int load_continue=0x7f060011;
        public static final int load_failed=0x7f060012;
        public static final int load_now=0x7f060013;
        public static final int load_pause=0x7f060014;
        public static final int load_wating=0x7f060015;
        public static final int looking_forward_new=0x7f060016;
        public static final int magnet_add_more_button=0x7f060017;
        public static final int magnet_add_more_itme_add=0x7f060018;
        public static final int magnet_add_more_itme_added=0x7f060019;
        public static final int magnet_add_more_ui_title=0x7f06001a;
        public static final int magnet_block_invalid=0x7f06001b;
        public static final int magnet_card=0x7f06001c;
        public static final int magnet_delete=0x7f06001d;
        public static final int magnet_delete_dialog_cancle=0x7f06001e;
        public static final int magnet_delete_dialog_ok=0x7f06001f;
        public static final int magnet_delete_dialog_title=0x7f060020;
        public static final int magnet_error_add_app_tips=0x7f060021;
        public static final int magnet_invalid=0x7f060022;
        public static final int magnet_load_continue_confirm=0x7f060023;
        public static final int magnet_load_not_in_wifi_tips=0x7f060024;
        public static final int magnet_loading=0x7f060025;
        public static final int magnet_no_data=0x7f060026;
        public static final int magnet_no_data_tips=0x7f060027;
        public static final int magnet_offline=0x7f060028;
        public static final int magnet_show_more_app=0x7f060029;
        public static final int magnet_toolbar_chang_group=0x7f06002a;
        public static final int magnet_toolbar_delete=0x7f06002b;
        public static final int magnet_toolbar_more=0x7f06002c;
        public static final int magnet_toolbar_open=0x7f06002d;
        public static final int magnet_toolbar_refresh=0x7f06002e;
        public static final int magnet_toolbar_totop=0x7f06002f;
        public static final int magnet_top_search_hint=0x7f060030;
        public static final int magnet_touch_delete=0x7f060031;
        public static final int my_channel_manager_tip=0x7f060032;
        public static final int my_channel_no_data=0x7f060033;
        public static final int my_channels=0x7f060034;
        public static final int no_permission_to_use=0x7f060035;
        public static final int no_permission_to_use_desc=0x7f060036;
        public static final int please_continue_to_load=0x7f060037;
        public static final int please_continue_to_update=0x7f060038;
        public static final int role_channel_installation=0x7f060039;
        public static final int role_channel_update=0x7f06003a;
        public static final int role_channel_update_finished=0x7f06003b;
        public static final int role_channel_update_is_complete_restart_w3_to_use=0x7f06003c;
        public static final int store_install_cancel=0x7f06003d;
        public static final int store_install_immediately=0x7f06003e;
        public static final int store_install_now=0x7f06003f;
        public static final int this_channel_has_been_suspended=0x7f060040;
        public static final int titlebar_net_state_textview=0x7f060041;
        public static final int todo_no_info=0x7f060042;
        public static final int update_continue=0x7f060043;
        public static final int update_information=0x7f060044;
        public static final int update_now=0x7f060045;
        public static final int update_pause=0x7f060046;
        public static final int use_mobile_newwork=0x7f060047;
        public static final int welcom_to_use_role_channel=0x7f060048;
        public static final int welcom_to_use_role_channel_loading_please_later=0x7f060049;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int NumberProgressBar_Funny_Orange=0x7f0a0001;
        public static final int Translucent_NoTitle=0x7f0a0002;
        public static final int popWindow_anim_style=0x7f0a0003;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a NumberProgressBar.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_maxProgress}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress_reached_bar_height}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress_reached_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress_text_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress_text_offset}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress_text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress_unreached_bar_height}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberProgressBar_magnet_progress_unreached_color}</code></td><td></td></tr>
         * </table>
         * @see #NumberProgressBar_magnet_maxProgress
         * @see #NumberProgressBar_magnet_progress
         * @see #NumberProgressBar_magnet_progress_reached_bar_height
         * @see #NumberProgressBar_magnet_progress_reached_color
         * @see #NumberProgressBar_magnet_progress_text_color
         * @see #NumberProgressBar_magnet_progress_text_offset
         * @see #NumberProgressBar_magnet_progress_text_size
         * @see #NumberProgressBar_magnet_progress_unreached_bar_height
         * @see #NumberProgressBar_magnet_progress_unreached_color
         */

        public static final int[] NumberProgressBar =new int[]{
                0x7f010000, 0x7f010001, 0x7f010002, 
                0x7f010003, 0x7f010004, 0x7f010005, 
                0x7f010006, 0x7f010007, 0x7f010008
        };

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_maxProgress}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_maxProgress=1;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress=0;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress_reached_bar_height}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress_reached_bar_height=4;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress_reached_color}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress_reached_color=3;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress_text_color}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress_text_color=7;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress_text_offset}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress_text_offset=8;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress_text_size}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress_text_size=6;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress_unreached_bar_height}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress_unreached_bar_height=5;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_progress_unreached_color}
         * attribute's value can be found in the {@link #NumberProgressBar} array.
         */

        public static final int NumberProgressBar_magnet_progress_unreached_color=2;

        /**
         * Attributes that can be used with a RoundProgressBar.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RoundProgressBar_max}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundProgressBar_roundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundProgressBar_roundProgressColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundProgressBar_roundWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundProgressBar_style}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundProgressBar_textColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundProgressBar_textIsDisplayable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundProgressBar_textSize}</code></td><td></td></tr>
         * </table>
         * @see #RoundProgressBar_max
         * @see #RoundProgressBar_roundColor
         * @see #RoundProgressBar_roundProgressColor
         * @see #RoundProgressBar_roundWidth
         * @see #RoundProgressBar_style
         * @see #RoundProgressBar_textColor
         * @see #RoundProgressBar_textIsDisplayable
         * @see #RoundProgressBar_textSize
         */

        public static final int[] RoundProgressBar =new int[]{
                0x7f010009, 0x7f01000a, 0x7f01000b, 
                0x7f01000c, 0x7f01000d, 0x7f01000e, 
                0x7f01000f, 0x7f010010
        };

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#max}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_max=5;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#roundColor}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_roundColor=0;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#roundProgressColor}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_roundProgressColor=1;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#roundWidth}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_roundWidth=2;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#style}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_style=7;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#textColor}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_textColor=3;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#textIsDisplayable}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_textIsDisplayable=6;

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#textSize}
         * attribute's value can be found in the {@link #RoundProgressBar} array.
         */

        public static final int RoundProgressBar_textSize=4;

        /**
         * Theme attributes
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #Themes_magnet_numberProgressBarStyle}</code></td><td></td></tr>
         * </table>
         * @see #Themes_magnet_numberProgressBarStyle
         */

        public static final int[] Themes =new int[]{
                0x7f010011
        };

        /**
         * <p>This symbol is the offset where the {@link huawei.w3.container.magnet.R.attr#magnet_numberProgressBarStyle}
         * attribute's value can be found in the {@link #Themes} array.
         */

        public static final int Themes_magnet_numberProgressBarStyle=0;
    }
}
