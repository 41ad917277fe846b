/*
 * Singleton that makes the base class's protected login flows public and adds logout. autoLogin
 * runs exactly the same path as autoLoginWithAccountAndPassword. isAuthenticated and getXmppStatus
 * read this instance's own authentication object, not the authentication fields of the other
 * action singletons.
 */
package huawei.w3.xmpp.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.xmpp.android.service.XmppConnectionService;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.XmppStatus;

public class XmppAuthenticationAction extends XmppAction{
	
	public static XmppAuthenticationAction INSTANCE = new XmppAuthenticationAction();

	public static XmppAuthenticationAction getInstance() {
		return INSTANCE;
	}

	private XmppAuthenticationAction() {
	}
	
	public boolean isAuthenticated(){
		return authentication.isAuthenticated();
	}
	
	@Override
	public XmppStatus getXmppStatus() {
		return super.getXmppStatus();
	}

	@Override
	public void login(String account, String password) throws XmppException {
		super.login(account, password);
	}
	
	
	public void autoLogin() throws XmppException {
		super.autoLoginWithAccountAndPassword();
	}

	@Override
	public void autoLoginWithAccountAndPassword() throws XmppException {
		super.autoLoginWithAccountAndPassword();
	}

	@Override
	public void autoLoginWithSsoCookie() throws XmppException {
		super.autoLoginWithSsoCookie();
	}
	
	/**
	 * A failure during logout is only logged, and the connection service is stopped in every case,
	 * so the caller never sees an exception.
	 */
	public void logout(){
		try {
			authentication.logout();
		} catch (Exception e) {
			LogTools.e(getClass().getSimpleName(), e);
		}
		Context context = App.getInstance();
		Intent intent = new Intent(context, XmppConnectionService.class);
		context.stopService(intent);
	}
}
