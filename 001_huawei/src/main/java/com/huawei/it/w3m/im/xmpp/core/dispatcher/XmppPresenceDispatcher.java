/*
 * Routes incoming presence packets through one shared singleton to the user presence listeners
 * held by XmppListenerManager, on the calling thread. Only UserPresence is handled, using the same
 * fetch, log, then notify-each sequence as message dispatch.
 */
package com.huawei.it.w3m.im.xmpp.core.dispatcher;

import com.huawei.it.w3m.im.xmpp.entity.packet.presence.UserPresence;
import com.huawei.it.w3m.im.xmpp.entity.packet.presence.XmppPresence;
import com.huawei.it.w3m.im.xmpp.listener.UserPresenceListener;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;

/**
 * presence 派发器
 */
public class XmppPresenceDispatcher implements XmppPacketDispatcher<XmppPresence> {

    private static final XmppPresenceDispatcher INSTANCE = new XmppPresenceDispatcher();

    private final String logTag = getClass().getSimpleName();

    private XmppPresenceDispatcher() {

    }

    public static XmppPresenceDispatcher getInstance() {
        return INSTANCE;
    }

    
    @Override
    public void doDispatcher(XmppPresence packet) {
        // Presence packets of any other subtype fall through and are ignored, with nothing logged.
        if (packet instanceof UserPresence) {
            dispatchUserPresence((UserPresence) packet);
        }
        
    }

    /***
     * 分发用户状态presence
     * 
     * @param packet
     *            由连接管理器自动接收的消息
     */
    private void dispatchUserPresence(UserPresence packet) {
        List<UserPresenceListener> listeners = XmppListenerManager.getInstance()
                .getUserPresenceListeners();
        LogTools.i(this.logTag, "UserPresenceListener Count : " + listeners.size());
        LogTools.i(this.logTag, "Start dispatcher a user presence : " + packet.toXml());
        // Listeners are called in list order; one that throws stops delivery to the rest, and the
        // exception reaches the caller.
        for (UserPresenceListener listener : listeners) {
            listener.onUserPresence(packet);
        }
    }

}
