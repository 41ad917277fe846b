package com.huawei.w3.mobile.core.utility.document;

/**
 * The account under which the secure document container (iDesk) is opened.
 */
public class MPDocumentInfo {

    private String userName;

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
