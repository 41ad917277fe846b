/*
 * Base for the singleton IM actions: it logs in to the XMPP server and tracks the connection
 * status. login first announces CONNECTING to the registered status listeners. It then applies a
 * proxy-derived server config when the proxy flag is on, starts IMConnectionService and
 * authenticates, reporting success or failure to the listeners and to the stored status.
 * Subclasses call checkXmppConnection before their server operations, which runs an MDM-based
 * auto-login when the session is not authenticated. getXmppStatus combines the live authentication
 * state with the last status recorded by login.
 */
package com.huawei.it.w3m.im.xmpp.action;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.it.w3m.im.xmpp.android.service.IMConnectionService;
import com.huawei.it.w3m.im.xmpp.common.XmppConfig;
import com.huawei.it.w3m.im.xmpp.core.XmppAuthentication;
import com.huawei.it.w3m.im.xmpp.core.XmppConnection;
import com.huawei.it.w3m.im.xmpp.core.XmppMultiUserChat;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppException;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppExceptionHandler;
import com.huawei.it.w3m.im.xmpp.entity.XmppStatus;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.it.w3m.im.xmpp.listener.XmppStatusListener;
import com.huawei.it.w3m.im.xmpp.util.StringUtil;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.mdm.utils.MDMShare;
import com.huawei.w3.mobile.core.utility.Commons;

import org.jivesoftware.smack.XMPPException;

public abstract class XmppAction
{
    /**
     * Each action object creates its own instance, and checkXmppConnection and getXmppStatus
     * consult the one belonging to the action being called.
     */
    protected XmppAuthentication authentication = new XmppAuthentication();
    
    protected XmppMultiUserChat xmppMultiUserChat = new XmppMultiUserChat();
    
    /**
     * Last status set by login; getXmppStatus reads it only to report CONNECTING while
     * unauthenticated.
     */
    private XmppStatus xmppStatus;
    
    protected XmppAction()
    {
        
    }
    
    /**
     * When not authenticated this attempts the MDM auto-login. If that attempt is skipped because
     * the MDM user check fails, it returns normally and the caller's operation goes ahead without
     * a login.
     */
    protected void checkXmppConnection() throws XMPPException
    {
        if (!authentication.isAuthenticated())
        {
            autoLoginWithAccountAndPassword();
        }
    }
    
    /**
     * Authentication takes precedence over the stored field. For example, after a successful login
     * whose session is later no longer authenticated, the field still holds CONNECTION_SUCCESS but
     * isAuthenticated is false, so CONNECTION_FAILURE is reported. Only a stored CONNECTING is
     * reported while unauthenticated.
     */
    protected XmppStatus getXmppStatus()
    {
        return authentication.isAuthenticated() ? XmppStatus.CONNECTION_SUCCESS
                : (XmppStatus.CONNECTING.equals(xmppStatus) ? xmppStatus
                        : XmppStatus.CONNECTION_FAILURE);
    }
    
    /**
     * Listeners are called synchronously on the calling thread, in the order the manager returns
     * them.
     */
    private void notifyXmppStatusListener(XmppStatus status)
    {
        for (XmppStatusListener listener : XmppListenerManager.getInstance().getXmppStatusListeners())
        {
            listener.onStatus(status);
        }
    }
    
    protected void login(String account, String password) throws XmppException
    {
        // Listeners hear each status before the field is updated, so a listener calling
        // getXmppStatus inside onStatus still sees the previous stored value.
        notifyXmppStatusListener(XmppStatus.CONNECTING);
        xmppStatus = XmppStatus.CONNECTING;
        // The proxy config is pushed to the shared connection only when the proxy flag is on;
        // otherwise the connection keeps whatever config it already holds.
        if (XmppUtil.getIMProxyStatus())
        {
            XmppConnection.getInstance().setXmppConfig(getXmppConfigByProxy());
        }
        // The service is started before authenticating, and it stays started even if the login
        // then fails.
        Intent intent = new Intent(Commons.context, IMConnectionService.class);
        Commons.context.startService(intent);
        try
        {
            authentication.login(account, password);
            notifyXmppStatusListener(XmppStatus.CONNECTION_SUCCESS);
            xmppStatus = XmppStatus.CONNECTION_SUCCESS;
        }
        catch (XMPPException xe)
        {
            notifyXmppStatusListener(XmppStatus.CONNECTION_FAILURE);
            xmppStatus = XmppStatus.CONNECTION_FAILURE;
            XmppException exception = XmppExceptionHandler.convert2XmppException(xe, false);
            // A wrong account or password sets the connection's conflict flag before the converted
            // exception is rethrown.
            if ("account-or-password-error".equals(exception.getFriendlyErrorCode()))
            {
                XmppConnection.getInstance().setConflict(true);
            }
            throw exception;
        }
        catch (RuntimeException re)
        {
            XmppException exception = XmppExceptionHandler.convert2XmppException(re, false);
            // A repeated-login code is treated as success: listeners and the field get
            // CONNECTION_SUCCESS and no exception leaves the method. Any other runtime error is
            // reported as failure and rethrown after conversion.
            if ("repeated-login".equals(exception.getFriendlyErrorCode()))
            {
                notifyXmppStatusListener(XmppStatus.CONNECTION_SUCCESS);
                xmppStatus = XmppStatus.CONNECTION_SUCCESS;
                return;
            }
            notifyXmppStatusListener(XmppStatus.CONNECTION_FAILURE);
            xmppStatus = XmppStatus.CONNECTION_FAILURE;
            throw exception;
        }
    }
    
    /**
     * Parses the proxy setting as host or host:port. It falls back to DEFAULT when the flag is
     * off, the setting is empty, the host part is empty or there are more than two parts.
     * Examples: "h" and "h:abc" give XmppConfig(h), "h:5222" gives XmppConfig(h, 5222), and
     * ":5222" and "a:b:c" give DEFAULT.
     */
    private XmppConfig getXmppConfigByProxy()
    {
        if (!XmppUtil.getIMProxyStatus())
        {
            return XmppConfig.DEFAULT;
        }
        else
        {
            String proxy = XmppUtil.getIMProxy();
            if (StringUtil.isEmpty(proxy))
            {
                return XmppConfig.DEFAULT;
            }
            // split drops trailing empty strings, so "h:" yields one part and is treated like "h".
            String[] proxyStrings = proxy.split(":");
            if (proxyStrings.length == 1)
            {
                String serverHost = proxyStrings[0];
                if (StringUtil.isEmpty(serverHost))
                {
                    return XmppConfig.DEFAULT;
                }
                return new XmppConfig(serverHost);
            }
            else if (proxyStrings.length == 2)
            {
                String serverHost = proxyStrings[0];
                if (StringUtil.isEmpty(serverHost))
                {
                    return XmppConfig.DEFAULT;
                }
                Integer serverPort = null;
                try
                {
                    serverPort = Integer.valueOf(proxyStrings[1]);
                }
                catch (Exception e)
                {
                    // An unparsable port falls back to the host-only config instead of failing.
                    serverPort = null;
                }
                if (serverPort == null)
                {
                    return new XmppConfig(serverHost);
                }
                else
                {
                    return new XmppConfig(serverHost, serverPort);
                }
            }
            else
            {
                return XmppConfig.DEFAULT;
            }
        }
    }
    
    /**
     * 自动登录
     * 
     * @throws XmppException
     */
    protected void autoLoginWithAccountAndPassword() throws XmppException
    {
        // 根据手机管理套件（MDM）进行自动登录操作
        String mdmAccount = LocalMDMShareStorageUtils.getMDMAccount();
        // Auto-login happens only when MDMShare.checkUser accepts the stored MDM account;
        // otherwise the method returns without logging in or throwing.
        boolean isSameUser = MDMShare.checkUser(mdmAccount);
        if (isSameUser)
        {
            
            String password;
            String loginPassword = LocalMDMShareStorageUtils.getMDMRSAPassword();
            // With no RSA password stored, the plain MDM password is used. When one is stored, the
            // password comes from Commons.getIMAuthInfo, not from the RSA value itself.
            if (TextUtils.isEmpty(loginPassword))
            {
                password = LocalMDMShareStorageUtils.getMDMPassword();
            }
            else
            {
                password = Commons.getIMAuthInfo();
            }
            login(mdmAccount, password);
            
        }
    }
    
    /**
     * Logs in the current user name with the SSO cookie as the password, going through the same
     * listener, status and service handling as login.
     */
    protected void autoLoginWithSsoCookie() throws XmppException
    {
        login(Commons.getUserName(), Commons.getSSOCookie());
    }
}
