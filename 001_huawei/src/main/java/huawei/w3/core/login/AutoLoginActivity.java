/*
 * Hides this activity's window as soon as it is created and then runs executeAutoLogin. That hook
 * only clears all cookies through RLUtility, and subclasses can override it.
 */
package huawei.w3.core.login;

import android.os.Bundle;

import huawei.w3.common.W3SBaseActivity;
import huawei.w3.utility.RLUtility;

public class AutoLoginActivity extends W3SBaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
    	
    	setVisible(false);
    	executeAutoLogin();
    }
	
	/**
	 * 自动登陆前清除所有Cookie
	 */
    protected void executeAutoLogin()
    {
    	RLUtility.clearAllCookie(this);
    }
}
