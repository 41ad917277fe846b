/*
 * Asynchronous login request: the base MPAsyncTask sends the parameter map, and this task turns
 * the response into an MPLoginResult through MPIntranetLoginRequestParser. The manager must set
 * the user name and password before execute, because parseRequestResult copies them onto the
 * result; otherwise they stay "". Results are marked with message what 1 and task type 104.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONObject;

/**
 * 内网登录Task
 */
public class MPIntranetLoginTask extends MPAsyncTask<MPLoginResult> {
    /** 登录帐号 */
    private String loginName = "";
    /** 登录密码 */
    private String loginPassword = "";

    /**
     * 登录Task
     * @param context Context
     * @param httpErrorHandler IHttpErrorHandler
     * @param handler Handler
     */
    public MPIntranetLoginTask(Context context,
            IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(context, null, httpErrorHandler, handler, 0);
        // Runs after super so that getContext returns the context passed in. The manager may still
        // replace this URL with setRequestUrl before executing.
        setRequestUrl(getRequestUrl());
        setMessageWhat(1);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.request.async.MPAsyncTask#parseRequestResult
     * (com.huawei.mjet.request.receiver.MPHttpResult, org.json.JSONObject)
     */
    @Override
    protected MPLoginResult parseRequestResult(MPHttpResult httpResult,
            JSONObject jsonResult) {
        LogTools.p(LOG_TAG, "[Method:parseRequestResult]" + "username: "
                + loginName);
        MPLoginResult loginResult = MPIntranetLoginRequestParser
                .parseLoginRequestResult(getContext(), httpResult, jsonResult);
        // The parser never returns null, so the user info can be filled directly with the values
        // from setUserName and setUserPassword.
        loginResult.getLoginUserInfo().setUserName(loginName);
        loginResult.getLoginUserInfo().setUserPassword(loginPassword);
        return loginResult;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.request.async.MPAsyncTask#initHttpParams
     * (java.lang.Object[])
     */
    @Override
    protected MPTaskParams initHttpParams(Object... params) {
        MPTaskParams taskParams = super.initHttpParams(params);
        // Keeps the base task parameters and changes only the task type.
        taskParams.setTaskType(104);
        return taskParams;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.request.async.MPAsyncTask#getRequestUrl()
     */
    @Override
    public String getRequestUrl() {
        return ServiceUrl.getLoginUrl(getContext());
    }

    /**
     * 
     * 设置登录账号
     * @param userName 登录账号
     */
    public void setUserName(String userName) {
        this.loginName = userName;
    }

    /**
     * 
     * 设置登录密码
     * @param userPassword 登录密码
     */
    public void setUserPassword(String userPassword) {
        this.loginPassword = userPassword;
    }

}
