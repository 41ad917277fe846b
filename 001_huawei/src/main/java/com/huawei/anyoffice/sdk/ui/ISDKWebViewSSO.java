package com.huawei.anyoffice.sdk.ui;

/**
 * Single sign-on hook of the SDK web view: for URLs it claims, the app signs the user in (for
 * example sets cookies) before the page loads; called with null on the periodic refresh.
 */
public interface ISDKWebViewSSO {
    boolean shouldExcuteCallback(String url);

    void ssoCallback(String url);
}
