/*
 * Hands user presence packets to every listener that the shared listener manager returns at
 * dispatch time, after logging the listener count and the packet's XML. Other presence subtypes
 * and null are ignored. One eagerly created instance is returned by getInstance.
 */
package huawei.w3.xmpp.core.dispatcher;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.entity.packet.presence.UserPresence;
import huawei.w3.xmpp.entity.packet.presence.XmppPresence;
import huawei.w3.xmpp.listener.UserPresenceListener;
import huawei.w3.xmpp.listener.XmppListenerManager;

import java.util.List;

/**
 * XMPP Presence Packet Dispatcher.
 * 
 */
public class XmppPresenceDispatcher implements XmppPacketDispatcher<XmppPresence> {

    /** Singleton Instance */
    private static final XmppPresenceDispatcher INSTANCE = new XmppPresenceDispatcher();

    private final String logTag = getClass().getSimpleName();

    private XmppPresenceDispatcher() {
    }

    /**
     * Return Singleton Instance
     *
     * @return XmppPresenceDispatcher
     */
    public static XmppPresenceDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Do Dispatcher based on Presence type.
     *
     * @param packet
     */
    @Override
    public void doDispatcher(XmppPresence packet) {
        // UserPresence is the only subtype handled here; any other presence is dropped.
        if (packet instanceof UserPresence) {
            dispatchUserPresence((UserPresence) packet);
        }
    }

    private void dispatchUserPresence(UserPresence userPresence) {
        List<UserPresenceListener> listeners = XmppListenerManager.getInstance().getUserPresenceListeners();
        LogTools.i(logTag, "UserPresenceListener Count : " + listeners.size());
        LogTools.i(logTag, "Start dispatcher a user presence : " + userPresence.toXml());
        // Listeners run in list order; one that throws stops the rest and propagates to the
        // caller.
        for (UserPresenceListener listener : listeners) {
            listener.onUserPresence(userPresence);
        }
    }
}
