/*
 * Wraps the shared XmppConnection for sign-in use: it reports a session as live only when the
 * connection is both open and authenticated, times each login and logs the elapsed milliseconds,
 * and on logout drops the connection, then resets the shared XmppContext and listener manager so
 * the next login starts from clean state.
 */
package huawei.w3.xmpp.core;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.listener.XmppListenerManager;

import org.jivesoftware.smack.XMPPException;

public class XmppAuthentication {

	public boolean isAuthenticated() {
		return XmppConnection.getInstance().isConnected()
				&& XmppConnection.getInstance().isAuthenticated();
	}

	public void login(String account, String password) throws XMPPException {
		long st = System.currentTimeMillis();
		XmppConnection.getInstance().login(account, password);
		long et = System.currentTimeMillis();
		LogTools.i(getClass().getSimpleName(), "登录Xmpp Server的时间："
				+ (et - st) + "ms");
	}

	public void logout() {
		XmppConnection.getInstance().disconnect();

		/* 重新初始化XmppContext以及XmppListenerManager管理器 */
		XmppContext.getInstance().init();
		XmppListenerManager.getInstance().init();
	}

}
