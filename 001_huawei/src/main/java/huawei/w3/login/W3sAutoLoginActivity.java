/*
 * Auto-login screen that, after the base step, starts a W3MLoginManager auto login with no
 * Messenger.
 */
package huawei.w3.login;

import huawei.w3.core.login.AutoLoginActivity;

public class W3sAutoLoginActivity extends AutoLoginActivity {

    @Override
    protected void executeAutoLogin() {
        super.executeAutoLogin();
        W3MLoginManager loginManager = new W3MLoginManager(this, getHttpErrorHandler(), null);
        loginManager.autoLogin();
    }
}
