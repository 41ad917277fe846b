/*
 * Translates Smack connection events into XmppStatus notifications for the status listeners held
 * by XmppListenerManager, all through one shared instance. A successful reconnection is only
 * logged. A failed reconnection, each reconnectingIn call and a normal close all broadcast
 * CONNECTION_FAILURE through reconnect(). An error close is checked for a stream error with code
 * conflict; that case marks the XmppConnection singleton as conflicted and broadcasts
 * CONNECTION_CONFLICT instead, and any other error falls back to the failure broadcast.
 */
package huawei.w3.xmpp.core.listener;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.entity.XmppStatus;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.listener.XmppStatusListener;

import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * Xmpp连接状态监听器
 * 
 */
public class XmppConnectionListener implements ConnectionListener {
    
    /**
     * Eager singleton; the private constructor makes every registration share this one instance
     * and its lock.
     */
    private static final XmppConnectionListener INSTANCE = new XmppConnectionListener();
    
    private String logTag = this.getClass().getSimpleName();
    
    /**
     * 获取静态单例
     * 
     */
    public static XmppConnectionListener getInstance() {
        return INSTANCE;
    }
    
    private XmppConnectionListener() {
    
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void reconnectionSuccessful() {
        LogTools.d(logTag, "Xmpp connection reconnect successful...");
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void reconnectionFailed(Exception e) {
        // reconnectionFailed
        LogTools.d(logTag, "Xmpp connection reconnect faild.");
        reconnect();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.jivesoftware.smack.ConnectionListener#reconnectingIn(int)
     */
    @Override
    public void reconnectingIn(int delay) {
        // reconnectingIn
        LogTools.d(logTag, "Xmpp reconnect will clear the delay " + delay);
        // Each call broadcasts CONNECTION_FAILURE again, so listeners may receive it many times
        // for one outage when Smack reports the countdown repeatedly.
        reconnect();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.jivesoftware.smack.ConnectionListener#connectionClosedOnError(java.lang.Exception)
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        handleXmppConnectionClosedOnError(e);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.jivesoftware.smack.ConnectionListener#connectionClosed()
     */
    @Override
    public void connectionClosed() {
        // connectionClosed
        LogTools.d(logTag, "xmpp connection closed...");
        reconnect();
    }
    
    /**
     * 通知所有状态监听器连接失败
     */
    private synchronized void reconnect() {
        List<XmppStatusListener> xmppStatusListeners = XmppListenerManager.getInstance()
                .getXmppStatusListeners();
        for (XmppStatusListener xmppReconnectListener : xmppStatusListeners) {
            xmppReconnectListener.onStatus(XmppStatus.CONNECTION_FAILURE);
        }
    }
    
    /**
     * 登录冲突时通知冲突状态，其他错误按连接失败处理
     */
    private void handleXmppConnectionClosedOnError(Exception e) {
        LogTools.d(logTag, "Xmpp connection closed on error: " + e.getMessage());
        // Only an XMPPException can carry a StreamError. A plain exception, or one without a
        // stream error, goes straight to the failure broadcast.
        if (e instanceof XMPPException) {
            XMPPException xmppException = (XMPPException) e;
            StreamError error = xmppException.getStreamError();
            if (error != null) {
                String errorCode = error.getCode();
                if ("conflict".equals(errorCode)) {
                    // The flag is set before listeners are told, so a listener that reads it
                    // during onStatus already sees true. The early return keeps a conflict from
                    // also being reported as a failure.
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
