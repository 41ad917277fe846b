/*
 * Shared client information whose user info getter converts the parent's core user info to the
 * MJet type through MPLoginUserInfo.from.
 */
package com.huawei.mjet.login.share;

import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;

/**
 * 客户端共享信息（MJet）：当前框架的共享信息，登录用户信息以 MJet 类型返回
 */
public class MPSharedClientInfo extends com.huawei.w3.mobile.core.login.share.MPSharedClientInfo {

    @Override
    public MPLoginUserInfo getLoginUserInfo() {
        return MPLoginUserInfo.from(super.getLoginUserInfo());
    }
}
