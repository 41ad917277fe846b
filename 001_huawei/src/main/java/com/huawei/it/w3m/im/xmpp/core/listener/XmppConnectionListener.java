/*
 * Singleton Smack connection listener that turns connection events into status notifications for
 * the status listeners registered with XmppListenerManager. A normal close, a failed reconnection
 * and each reconnect countdown all report CONNECTION_FAILURE through one synchronized helper,
 * while a successful reconnection is only logged. An error close caused by a stream error with
 * code conflict instead marks the shared XmppConnection as conflicted and reports
 * CONNECTION_CONFLICT without the failure notice.
 */
package com.huawei.it.w3m.im.xmpp.core.listener;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.core.XmppConnection;
import com.huawei.it.w3m.im.xmpp.entity.XmppStatus;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.it.w3m.im.xmpp.listener.XmppStatusListener;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * XmppConnection连接监听器
 */
public class XmppConnectionListener implements ConnectionListener {

    /**
     * Eagerly created sole instance; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static final XmppConnectionListener INSTANCE = new XmppConnectionListener();

    private String logTag = getClass().getSimpleName();

    /**
     * 构造方法
     */
    private XmppConnectionListener() {

    }

    /**
     * 获取当前实例
     * @return 实例对象
     */
    public static XmppConnectionListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void reconnectionSuccessful() {
        LogTools.d(logTag, "Xmpp connection reconnect successful...");
    }

    @Override
    public void reconnectionFailed(Exception exp) {
        LogTools.d(logTag, "Xmpp connection reconnect faild.");
        reconnect();
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogTools.d(logTag, "Xmpp reconnect will clear the delay " + seconds);
        // Every countdown notification raises a failure status, so listeners may hear
        // CONNECTION_FAILURE several times during one outage.
        reconnect();
    }

    @Override
    public void connectionClosedOnError(Exception exp) {
        handleXmppConnectionClosedOnError(exp);
    }

    @Override
    public void connectionClosed() {
        LogTools.d(logTag, "xmpp connection closed...");
        reconnect();
    }

    /**
     * Performs no reconnection itself; it only tells listeners the connection failed. Being
     * synchronized, concurrent callbacks notify the listener list one pass at a time.
     */
    private synchronized void reconnect() {
        List<XmppStatusListener> listeners = XmppListenerManager.getInstance().getXmppStatusListeners();
        for (XmppStatusListener listener : listeners) {
            listener.onStatus(XmppStatus.CONNECTION_FAILURE);
        }
    }

    /**
     * 处理错误断线
     * @param exp XMPPException
     */
    private void handleXmppConnectionClosedOnError(Exception exp) {
        LogTools.d(logTag, "Xmpp connection closed on error: " + exp.getMessage());

        Log.w("tag", "delete XmppConnectionListener = on error " + exp.getMessage());
        if (exp instanceof XMPPException) {
            XMPPException xmppException = (XMPPException) exp;
            StreamError streamError = xmppException.getStreamError();
            if (null != streamError) {
                // In XMPP a conflict stream error means another session has taken over this
                // account's resource. The flag is set before listeners run, and the early return
                // skips the failure notice that other errors get.
                if ("conflict".equals(streamError.getCode())) {
                    XmppConnection.getInstance().setConflict(true);
                    List<XmppStatusListener> listeners = XmppListenerManager.getInstance()
                            .getXmppStatusListeners();
                    for (XmppStatusListener listener : listeners) {
                        listener.onStatus(XmppStatus.CONNECTION_CONFLICT);
                    }
                    return;
                }
            }
        }
        reconnect();
    }

}
