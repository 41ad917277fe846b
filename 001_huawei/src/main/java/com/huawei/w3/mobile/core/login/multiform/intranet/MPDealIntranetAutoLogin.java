/*
 * Automatic intranet login handler that keeps every behaviour of the intranet login handler except
 * the client upgrade step. That step only logs here, so unlike the base class it does not go on to
 * loginSuccess.
 */
package com.huawei.w3.mobile.core.login.multiform.intranet;

import android.content.Context;

import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * <p>
 * 内网自动登录
 * </p>
 * 
 */
public class MPDealIntranetAutoLogin extends MPDealIntranetLogin
{

    public MPDealIntranetAutoLogin(Context context)
    {
        super(context);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void loginSuccess(MPLoginResult loginResult)
    {
        super.loginSuccess(loginResult);
    }

    /**
     * <p>升级客户端处理逻辑</p>
     * {@inheritDoc}
     */
    @Override
    public void upgradeClient(MPLoginResult loginResult)
    {
        // Only a log entry: the login result is not stored and no success handling follows.
        LogTools.p(LOG_TAG, "[Method:upgradeClient]");
    }
}
