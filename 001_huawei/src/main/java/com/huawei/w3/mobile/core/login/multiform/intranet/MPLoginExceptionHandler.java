/*
 * Shows business errors from login requests. Code 10009 goes to a toast, and codes 60001 and 60002
 * go to login-specific handlers on the show-error policy. All other codes fall back to the base
 * handler.
 */
package com.huawei.w3.mobile.core.login.multiform.intranet;

import com.huawei.w3.mobile.core.http.exception.MPHttpExceptionHandler;
import com.huawei.w3.mobile.core.http.exception.show.ShowErrorPolicy;

import java.util.Arrays;

/**
 * <p>
 * 内网登录请求出错后的异常处理
 * </p>
 * 
 */
public class MPLoginExceptionHandler extends MPHttpExceptionHandler
{
    /**
     * Must stay sorted in ascending order, because it is searched with Arrays.binarySearch.
     */
    int[] liginRequestErrorCodeArr = { 60001, 60002 };

    /**
     * <p>
     * 构造方法
     * </p>
     * 
     */
    public MPLoginExceptionHandler(ShowErrorPolicy showErrorPolicy)
    {
        super(showErrorPolicy);
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void showBusinessError(int errorCode, String errorInfo)
    {
        if (errorCode == 10009)
        {
           // 10009 is only shown as a toast, before any login-specific handling.
           showErrorPolicy.toastError(errorInfo);
        }
        else if (Arrays.binarySearch(liginRequestErrorCodeArr, errorCode) >= 0)
        {
            // 登录相关错误码
            showLoginError(errorCode, errorInfo);
        }
        else
        {
            super.showBusinessError(errorCode, errorInfo);
        }
    }

    /**
     * <p>
     * 登录请求出错后的处理方法
     * </p>
     * 
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     */
    public void showLoginError(int errorCode, String errorInfo)
    {
        switch (errorCode)
        {
            case 60001:
                showErrorPolicy.handleOtherLoginError(errorInfo);
                break;
            case 60002:
                showErrorPolicy.handleLoginUserOrPwdError(errorInfo);
                break;
            // Unreachable from showBusinessError, but a direct call with another code does
            // nothing.
            default:
                break;
        }
    }

}
