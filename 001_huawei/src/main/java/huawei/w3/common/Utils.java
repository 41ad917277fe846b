/*
 * Reads and writes two persisted flags: the first-login flag in the app preferences, and the
 * per-account privacy acceptance in its own preference file.
 */
package huawei.w3.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.utility.Commons;

/**
 * 相关的一些工具类
 */
public class Utils {

    /**
     * 检查当前应用是否第一次登录
     */
    public static boolean isFirstLoginApp() {
        // Answers true until saveFirstLoginApp has stored a value.
        return Commons.getApplicationContext()
                .getSharedPreferences(W3Constants.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(W3Constants.FIRST_LOGIN, true);
    }

    /**
     * 保存第一次登录的状态
     *
     * @param isFirstLoginApp
     */
    public static void saveFirstLoginApp(boolean isFirstLoginApp) {
        SharedPreferences sp = Commons.getApplicationContext()
                .getSharedPreferences(W3Constants.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(W3Constants.FIRST_LOGIN, isFirstLoginApp);
        // commit finishes the write before returning, so a later isFirstLoginApp call sees the new
        // value.
        editor.commit();
    }

    /**
     * 检查隐私声明中，本地是否是同意的状态；如果是版本升级的情况，需要修改当次声明为true
     */
    public static boolean checkPrivacy() {
        boolean isAccept = true;
        SharedPreferences privacy_sp = Commons.getApplicationContext()
                .getSharedPreferences("privacy_statement", Context.MODE_PRIVATE);

        // With W3Constants.IS_UPGRADE set, acceptance is recorded as true under the current MDM
        // account key and true is returned; otherwise the stored value for that account is
        // returned, or false if none was ever saved.
        if (W3Constants.IS_UPGRADE) {
            SharedPreferences.Editor editor = privacy_sp.edit();
            editor.putBoolean(LocalMDMShareStorageUtils.getMDMAccount(), true);
            editor.commit();
        } else {
            LocalMDMShareStorageUtils.getMDMAccount();
            isAccept = privacy_sp.getBoolean(LocalMDMShareStorageUtils.getMDMAccount(),
                    false);
        }
        return isAccept;
    }
}
