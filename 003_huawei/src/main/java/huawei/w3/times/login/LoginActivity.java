/*
 * Login screen built on the shared login activity; onLoginSuccess opens the times home menu and
 * finishes this screen, so pressing back does not return to login.
 */
package huawei.w3.times.login;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.w3.mobile.core.login.ui.MPLoginActivity;

import huawei.w3.times.index.ui.TimesIndexActivity;

/**
 * 登录
 * 
 * 
 */
public class LoginActivity extends MPLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void onLoginSuccess() {
        // 登录成功后的处理
        Intent intent = new Intent(this, TimesIndexActivity.class);
        this.startActivity(intent);
        this.finish();
    }

}
