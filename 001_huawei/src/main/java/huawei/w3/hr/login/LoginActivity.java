/*
 * After a successful login, runs the base login handling and then opens the staff info main
 * screen.
 */
package huawei.w3.hr.login;

import android.content.Intent;

import com.huawei.w3.mobile.core.login.ui.MPLoginActivity;

import huawei.w3.hr.ui.StaffInfoMainActivity;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends MPLoginActivity {

	@Override
	protected void onLoginSuccess() {

		// The inherited login-success handling runs before the next screen is started.
		super.onLoginSuccess();

		Intent intent = new Intent(this, StaffInfoMainActivity.class);
		// The icon_url extra is always set, but to an empty string.
		intent.putExtra("icon_url", "");
		this.startActivity(intent);
	}

}
