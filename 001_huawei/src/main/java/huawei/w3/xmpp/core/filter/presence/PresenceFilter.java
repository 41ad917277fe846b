/*
 * Turns each incoming Smack Presence into a UserPresence that carries the sender, the receiver and
 * a reduced type, then hands it to the shared XmppPresenceDispatcher singleton. doFilter only
 * passes the packet on to the private builder.
 */
package huawei.w3.xmpp.core.filter.presence;

import huawei.w3.xmpp.core.dispatcher.XmppPresenceDispatcher;
import huawei.w3.xmpp.core.filter.PacketFilter;
import huawei.w3.xmpp.entity.packet.presence.PresenceType;
import huawei.w3.xmpp.entity.packet.presence.UserPresence;

import org.jivesoftware.smack.packet.Presence;

/**
 * Presence对象处理器 : 将Presence对象转换成UserPresence对象
 */
public class PresenceFilter implements PacketFilter<Presence> {
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void doFilter(Presence packet) {
        sendUserPresence2Dispatcher(packet);
    }
    
    private void sendUserPresence2Dispatcher(Presence packet) {
        // Construct User Presence Entity
        UserPresence userPresence = new UserPresence();
        
        userPresence.setSender(packet.getFrom());
        userPresence.setReceiver(packet.getTo());
        
        // Only the three subscription replies keep a type of their own. Every other Smack type,
        // including available, unavailable, unsubscribe and error, becomes REFRESH, so a plain
        // status change and an unsubscribe request look the same downstream.
        switch (packet.getType()) {
        case subscribe:
            userPresence.setType(PresenceType.SUBSCRIBE);
            break;
        case subscribed:
            userPresence.setType(PresenceType.SUBSCRIBED);
            break;
        case unsubscribed:
            userPresence.setType(PresenceType.UNSUBSCRIBED);
            break;
        default:
            userPresence.setType(PresenceType.REFRESH);
            break;
        }
        
        XmppPresenceDispatcher.getInstance().doDispatcher(userPresence);
    }
}
