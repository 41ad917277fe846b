package com.huawei.anyoffice.sdk.login;

/**
 * Told the outcome of a gateway sign-in started for the app; 0 means signed in.
 */
public interface LoginCallback {
    void receiveLoginResult(int result);
}
