/*
 * Serializable holder of a user name and password for the document service, with plain getters and
 * setters.
 */
package com.huawei.mjet.utility.document;

import java.io.Serializable;

/**
 * 文档服务（IWeDrive）登录信息
 */
public class MPDocumentInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps objects serialized with this class readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 用户名 */
    private String userName;

    /** 密码 */
    private String userPwd;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
