/*
 * Singleton that exposes the inherited shared login data through overloads taking a Context. Each
 * overload ignores the context and calls the inherited no-argument method. The login user info is
 * converted to MPLoginUserInfo.
 */
package com.huawei.mjet.utility;

import android.content.Context;

import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;

/**
 * 共享登录数据（MJet）：沿用当前框架的共享登录数据，另加 MJet 调用方用到的带 Context 形式，
 * 登录用户信息以 MJet 类型返回
 */
public class ShareStoreData extends com.huawei.w3.mobile.core.utility.ShareStoreData {

    /**
     * This instance is separate from any instance the superclass keeps, so callers must use this
     * getInstance to get the MJet type.
     */
    private static ShareStoreData instance;

    protected ShareStoreData() {
        super();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ShareStoreData getInstance() {
        if (instance == null) {
            instance = new ShareStoreData();
        }
        return instance;
    }

    /**
     * The context exists for caller compatibility and is unused here.
     */
    public String getShareSSOCookie(Context context) {
        return getShareSSOCookie();
    }

    public void saveAsShareSSOCookies(Context context, String newCookie) {
        saveAsShareSSOCookies(newCookie);
    }

    public String getShareAESKey(Context context) {
        return getShareAESKey();
    }

    public String getSharedUserType(Context context) {
        return getSharedUserType();
    }

    public String getSharedUserName(Context context) {
        return getSharedUserName();
    }

    /**
     * 共享的登录用户信息；没有时返回 null
     */
    public MPLoginUserInfo getSharedUserLoginInfo(Context context) {
        // The inherited login info is converted with MPLoginUserInfo.from.
        return MPLoginUserInfo.from(getSharedUserLoginInfo());
    }
}
