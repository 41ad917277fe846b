/*
 * Login screen whose login-button handler is overridden with an empty body.
 */
package huawei.w3.container.magnet;

import com.huawei.w3.mobile.core.login.ui.MPLoginActivity;

public class MagnetLoginActivity extends MPLoginActivity {

    @Override
    protected void processLoginBtnClick(String name, String password) {
    }

}
