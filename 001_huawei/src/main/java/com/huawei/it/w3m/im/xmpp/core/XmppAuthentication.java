/*
 * Thin wrapper over the shared XmppConnection singleton for login state. isAuthenticated needs
 * both a live socket and a finished login. login times the delegated login and logs the elapsed
 * milliseconds. logout closes the connection before resetting the shared XmppContext and the
 * listener manager.
 */
package com.huawei.it.w3m.im.xmpp.core;

import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.w3.mobile.core.utility.LogTools;

import org.jivesoftware.smack.XMPPException;

/**
 * Xmpp
 * 包装Xmpp认证行为（登录、登出）
 *
 * 模块名： Xmpp
 * 类名称： XmppAuthentication
 */
public class XmppAuthentication {
    /**
     * 检查XMPP认证状态
     *
     * @return 返回是否被认证
     */
    public boolean isAuthenticated() {
        // Both checks read the same connection, which reports false for each when it is null, so a
        // missing connection counts as not authenticated.
        return XmppConnection.getInstance().isConnected() && XmppConnection.getInstance().isAuthenticated();
    }

    /**
     * 登录XMPP SERVER
     *
     * @param account 帐号（@之前的信息）
     * @param password 帐号密码
     * @throws XMPPException 判断帐号或密码是否有误，是否连接上服务器
     */
    public void login(String account, String password) throws XMPPException {
        long start = System.currentTimeMillis();
        // XmppConnection.login may keep an existing session for the same account after a
        // successful ping, so the logged time can cover only that ping.
        XmppConnection.getInstance().login(account, password);
        long end = System.currentTimeMillis();
        LogTools.i(this.getClass().getSimpleName(), "登录Xmpp Server的时间：" + (end - start) + "ms");
    }

    /**
     * 登出
     */
    public void logout() {
        XmppConnection.getInstance().disconnect();
        XmppContext.getCurrent().init();
        XmppListenerManager.getInstance().init();
    }
}
