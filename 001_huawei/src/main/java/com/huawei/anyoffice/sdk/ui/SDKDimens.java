package com.huawei.anyoffice.sdk.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Fixed sizes (dp, or sp for text) of the SDK's code-built screens; tablets get slightly larger
 * values.
 */
public final class SDKDimens {
    private static SDKDimens instance;

    private final boolean tablet;

    private SDKDimens(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        tablet = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static synchronized SDKDimens getInstance(Context context) {
        if (instance == null) {
            instance = new SDKDimens(context);
        }
        return instance;
    }

    public float get_anyoffice_dialog_messsage_text_size() {
        return tablet ? 18 : 16;
    }

    public int get_anyoffice_login_loginsetting_width_size() {
        return tablet ? 32 : 24;
    }

    public int get_anyoffice_login_loginsetting_height_size() {
        return tablet ? 32 : 24;
    }

    public int get_anyoffice_login_clear_input_width_size() {
        return tablet ? 24 : 20;
    }

    public int get_anyoffice_login_clear_input_height_size() {
        return tablet ? 24 : 20;
    }

    public int get_anyoffice_login_clear_input_margin_right_size() {
        return tablet ? 12 : 10;
    }
}
