/*
 * A serializable pair of an error code and a message describing a failed login.
 */
package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

/**
 * 登录错误信息：错误码与错误描述
 */
public class MPLoginErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errorCode;

    private String errorMsg;

    /**
     * Leaves the code at 0 and the message null until the setters are called.
     */
    public MPLoginErrorInfo() {
    }

    /**
     * MPLoginResult uses this form to build a fallback from the response code and result text.
     */
    public MPLoginErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
