/*
 * Static helpers that read and write shared client information through the content provider at
 * SharedCPMetadata.CONTENT_URI. Reading takes the first row into an MJet user info plus a device
 * id; saving inserts one set of values; the clear and save-key helpers update with a null
 * selection, which applies to every row the provider matches. The column names are string literals
 * that must match the provider's columns.
 */
package com.huawei.mjet.login.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.utility.LogTools;
import com.huawei.w3.mobile.core.login.share.SharedCPMetadata;

/**
 * 客户端共享信息读写（MJet）。
 * 与当前框架共用同一个共享信息 ContentProvider（{@link SharedCPMetadata#CONTENT_URI}），
 * 区别只在于由调用方传入 Context。
 */
public class MPSharedUtils {

    private static final String LOG_TAG = MPSharedUtils.class.getSimpleName();

    /**
     * Only static helpers, so no instances are created.
     */
    private MPSharedUtils() {
    }

    /**
     * 读取共享信息；没有时返回 null
     */
    public static MPSharedClientInfo getMeapSharedClientInfo(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(SharedCPMetadata.CONTENT_URI, null, null, null, null);
            // A null cursor or an empty result both give null rather than an empty info object.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Only these columns are read; a missing column yields null through getString, and
            // loginPassword goes into the RSA password through setUserLoginPassword.
            MPLoginUserInfo userInfo = new MPLoginUserInfo();
            userInfo.setUserName(getString(cursor, "userName"));
            userInfo.setUserCookie(getString(cursor, "userCookie"));
            userInfo.setUserAESKey(getString(cursor, "userAESKey"));
            userInfo.setUserType(getString(cursor, "userType"));
            userInfo.setUserNameEN(getString(cursor, "userNameEN"));
            userInfo.setUserNameZH(getString(cursor, "userNameZH"));
            userInfo.setUserCN(getString(cursor, "userCN"));
            userInfo.setUserLoginPassword(getString(cursor, "loginPassword"));
            MPSharedClientInfo clientInfo = new MPSharedClientInfo();
            clientInfo.setLoginUserInfo(userInfo);
            clientInfo.setDeviceID(getString(cursor, SharedCPMetadata.DEVICE_ID));
            return clientInfo;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 保存共享信息；明文密码不写入共享区
     */
    public static Uri saveMEAPSharedClientInfo(Context context, MPSharedClientInfo clientInfo) {
        // The overridden getter returns the MJet type; when user info is null, only the device id
        // is written.
        MPLoginUserInfo userInfo = clientInfo.getLoginUserInfo();
        ContentValues values = new ContentValues();
        if (userInfo != null) {
            values.put("userName", userInfo.getUserName());
            values.put("userCookie", userInfo.getUserCookie());
            values.put("userAESKey", userInfo.getUserAESKey());
            values.put("userType", userInfo.getUserType());
            values.put("userNameEN", userInfo.getUserNameEN());
            values.put("userNameZH", userInfo.getUserNameZH());
            values.put("userCN", userInfo.getUserCN());
            // The value is the RSA password. The plain userPassword is never put, and publicKey
            // "1" is written only together with a non-empty RSA password.
            String rsaPassword = userInfo.getUserLoginPassword();
            if (!TextUtils.isEmpty(rsaPassword)) {
                values.put("loginPassword", rsaPassword);
                values.put("publicKey", "1");
            }
        }
        values.put(SharedCPMetadata.DEVICE_ID, clientInfo.getDeviceID());
        LogTools.p(LOG_TAG, "[Method:saveMEAPSharedClientInfo]");
        // Returns whatever Uri the provider's insert gives back.
        return context.getContentResolver().insert(SharedCPMetadata.CONTENT_URI, values);
    }

    /**
     * 清除共享区中的密码
     */
    public static int clearUserPassword(Context context) {
        // Both password columns are blanked; the result is the number of rows the provider reports
        // as updated.
        ContentValues values = new ContentValues();
        values.put("userPassword", "");
        values.put("loginPassword", "");
        return context.getContentResolver().update(SharedCPMetadata.CONTENT_URI, values, null, null);
    }

    /**
     * 清除共享区中的 cookie
     */
    public static int clearCookie(Context context) {
        ContentValues values = new ContentValues();
        // Blanks only the cookie column, leaving the user identity in place.
        values.put("userCookie", "");
        return context.getContentResolver().update(SharedCPMetadata.CONTENT_URI, values, null, null);
    }

    /**
     * 保存 AES 密钥到共享区
     */
    public static int saveAESKey(Context context, String aesKey) {
        // Replaces only the AES key column, with the value passed in.
        ContentValues values = new ContentValues();
        values.put("userAESKey", aesKey);
        return context.getContentResolver().update(SharedCPMetadata.CONTENT_URI, values, null, null);
    }

    /**
     * A missing column gives null instead of calling getString with index -1.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }
}
