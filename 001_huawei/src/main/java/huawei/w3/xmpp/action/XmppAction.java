/*
 * Base for the XMPP action singletons. Each instance holds its own authentication and
 * multi-user-chat helpers. login reports CONNECTING, then success or failure, to every registered
 * status listener. On success it joins personal rooms on a background thread and starts the
 * connection service. Subclass operations call checkXmppConnection first, so an unauthenticated
 * session is logged in again with saved credentials before the request runs. Login failures are
 * rethrown as XmppException.
 */
package huawei.w3.xmpp.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.android.service.XmppConnectionService;
import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.core.XmppAuthentication;
import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.core.XmppMultiUserChat;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.core.exception.XmppExceptionHandler;
import huawei.w3.xmpp.entity.XmppStatus;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.listener.XmppStatusListener;
import huawei.w3.xmpp.util.StringUtil;

import org.jivesoftware.smack.XMPPException;

public abstract class XmppAction {
	
	private final String logTag = "XmppAction";
	protected XmppAuthentication authentication = new XmppAuthentication();
	protected XmppMultiUserChat xmppMultiUserChat = new XmppMultiUserChat();
		
	protected XmppAction() {
	}
	
	/**
	 * Does nothing when already authenticated. If the login manager cannot be created, the
	 * auto-login returns silently and the caller goes on unauthenticated.
	 */
	protected void checkXmppConnection() throws XMPPException {
		if (!authentication.isAuthenticated()) {
			autoLoginWithAccountAndPassword();
		}
	}
	
	/**
	 * Reports only two states. CONNECTING is sent to listeners by login but is never returned
	 * here.
	 */
	protected XmppStatus getXmppStatus() {
		return !authentication.isAuthenticated() ? XmppStatus.CONNECTION_FAILURE
				: XmppStatus.CONNECTION_SUCCESS;
	}
	
	private void notifyXmppStatusListener(XmppStatus status) {
		for (XmppStatusListener listener : XmppListenerManager.getInstance()
				.getXmppStatusListeners()) {
			listener.onStatus(status);
		}
	}
	
	protected void login(String account, String password) throws XmppException {
		Context context = App.getInstance();
		notifyXmppStatusListener(XmppStatus.CONNECTING);
		// The proxy config is set on the shared connection before authenticating, so this login
		// uses it. With the proxy off, the connection keeps whatever config it already had.
		if (W3SUtility.getIMProxyStatus(context)) {
			XmppConnection.getInstance().setXmppConfig(getXmppConfigByProxy());
		}
		try {
			authentication.login(account, password);
			notifyXmppStatusListener(XmppStatus.CONNECTION_SUCCESS);
			joinPersonalRooms();
			Intent intent = new Intent(context, XmppConnectionService.class);
			context.startService(intent);
		} catch (XMPPException xe) {
			notifyXmppStatusListener(XmppStatus.CONNECTION_FAILURE);
			XmppException exception = XmppExceptionHandler
					.convert2XmppException(xe, false);
			// Only this error code marks the connection as being in conflict. Every other Smack
			// failure is converted and rethrown without that mark.
			if ("account-or-password-error".equals(exception
					.getFriendlyErrorCode())) {
				XmppConnection.getInstance().setConflict(true);
			}
			throw exception;
		} catch (RuntimeException re) {
			XmppException exception = XmppExceptionHandler
					.convert2XmppException(re, false);
			// An already logged-in session counts as success
			if ("repeated-login".equals(exception
					.getFriendlyErrorCode())) {
				notifyXmppStatusListener(XmppStatus.CONNECTION_SUCCESS);
				return;
			}
			notifyXmppStatusListener(XmppStatus.CONNECTION_FAILURE);
			throw exception;
		}
	}
	
	private void joinPersonalRooms() {
		// Joining rooms runs off the calling thread, so login returns without waiting for it. A
		// failure there is only logged and does not undo the successful login.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					xmppMultiUserChat.joinPersonalRooms();
				} catch (Exception e) {
					LogTools.e(logTag, e.toString());
				}
			}
		}).start();
	
	}

	
	// Builds the config from a "host" or "host:port" proxy setting
	private XmppConfig getXmppConfigByProxy() {
		Context context = App.getInstance();
		if (!W3SUtility.getIMProxyStatus(context)) {
			return XmppConfig.DEFAULT;
		} else {
			String proxyAddress = W3SUtility.getIMProxy(context);
			if (StringUtil.isEmpty(proxyAddress)) {
				return XmppConfig.DEFAULT;
			} else {
				// For example, "h" gives a host only, "h:5222" gives host h and port 5222, and
				// "h:abc" fails to parse, is logged, and gives host h only. "h:" splits to one
				// part because trailing empty parts are dropped. ":5222" and "a:b:c" both give
				// DEFAULT.
				String[] proxyWithHostPost = proxyAddress.split(":");
				if (proxyWithHostPost.length == 1) {
					final String SERVER_HOST = proxyWithHostPost[0];
					if (!StringUtil.isEmpty(SERVER_HOST)) {
						return new XmppConfig(SERVER_HOST);
					}
				} else if (proxyWithHostPost.length == 2) {
					final String SERVER_HOST = proxyWithHostPost[0];
					if (StringUtil.isEmpty(SERVER_HOST)) {
						return XmppConfig.DEFAULT;
					}
					Integer SERVER_PORT = null;
					
					try {
						SERVER_PORT = Integer.valueOf(proxyWithHostPost[1]);
					} catch (Exception e) {
						LogTools.e(logTag, e);
					}
					
					return SERVER_PORT != null ? new XmppConfig(SERVER_HOST,
							SERVER_PORT) : new XmppConfig(SERVER_HOST);
				}			
			}
		}
		return XmppConfig.DEFAULT;
	}
	
	protected void autoLoginWithAccountAndPassword() throws XmppException {
		Context context = App.getInstance();
		MPIntranetLoginManager loginManager = null;
		try {
			loginManager = new MPIntranetLoginManager(context, null, null);
		} catch (Exception e) {
			LogTools.e(logTag, "Can not get login manager for login...");
			return;
		}
		// If an encrypted saved password exists, the IM auth info is sent as the password.
		// Otherwise the login manager's saved password is sent.
		String password = Commons.getSavedUserPasswordRSAEncrypt(context);
		String password_ = "";
		if (TextUtils.isEmpty(password)) {
			password_ = loginManager.getSavedUserPassword();
		} else {
			password_ = Commons.getIMAuthInfo(context);
		}
		login(loginManager.getSavedLoginName(), password_);
	}
	
	protected void autoLoginWithSsoCookie() throws XmppException {
		Context context = App.getInstance();
		MPIntranetLoginManager loginManager = null;
		try {
			loginManager = new MPIntranetLoginManager(context, null, null);
		} catch (Exception e) {
			LogTools.e(logTag, "Can not get login manager for login...");
			return;
		}
		// Logs in with the saved login name, sending the SSO cookie in place of the password.
		login(loginManager.getSavedLoginName(), Commons.getSSOCookie(context));
	}
	

}
