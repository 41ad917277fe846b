package huawei.w3.webview;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int list_loading_progress = 2130837505;
        public static final int title_add = 2130837506;
        public static final int title_add_pressed = 2130837507;
        public static final int w3s_nav_add_button_selector = 2130837508;
        public static final int w3s_nav_back_btn_normal = 2130837509;
        public static final int w3s_nav_back_btn_press = 2130837510;
        public static final int w3s_nav_back_button_selector = 2130837511;
        public static final int w3s_nav_close_normal = 2130837512;
        public static final int w3s_nav_close_press = 2130837513;
        public static final int w3s_nav_close_selector = 2130837514;
    }

    public static final class id {
        public static final int w3_left_button = 2131099648;
        public static final int w3_progress_img = 2131099650;
        public static final int w3_right_button = 2131099649;
        public static final int w3_title = 2131099651;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int w3_title_bar = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class style {
        public static final int AppTheme = 2131034112;
    }
}
