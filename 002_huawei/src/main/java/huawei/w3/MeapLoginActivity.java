/*
 * Overrides the login-button handler with an empty body, so a click runs none of the base class's
 * handling for that method.
 */
package huawei.w3;

import com.huawei.w3.mobile.core.login.ui.MPLoginActivity;

public class MeapLoginActivity extends MPLoginActivity {

	/* (non-Javadoc)
	 * @see com.huawei.w3.mobile.core.login.ui.MPLoginActivity#processLoginBtnClick(java.lang.String, java.lang.String)
	 */
	@Override
	protected void processLoginBtnClick(String empno, String password) {
		// Intentionally does nothing.
	}
}
