/*
 * Routes each raw Smack packet to a filter for its type. IQ, Message and Presence packets are
 * logged with their XML and passed to IqFilter, MessageFilter or PresenceFilter, and any other
 * packet is only logged. One eager instance holds one filter of each kind, so every packet of a
 * given type goes through the same filter object across calls.
 */
package huawei.w3.xmpp.core.listener;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.core.filter.iq.IqFilter;
import huawei.w3.xmpp.core.filter.message.MessageFilter;
import huawei.w3.xmpp.core.filter.presence.PresenceFilter;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Xmpp数据包对象监听器<br>
 * 通过过滤器，将Xmpp数据包转换为可装载于消息队列的对象
 * 
 *
 */
public class XmppPacketListener implements PacketListener {
    
    /**
     * Reached through getInstance; the private constructor prevents a second set of filters from
     * being created.
     */
    private static final XmppPacketListener INSTANCE = new XmppPacketListener();
    
    private IqFilter iqFilter = new IqFilter();
    
    private MessageFilter messageFilter = new MessageFilter();
    
    private PresenceFilter presenceFilter = new PresenceFilter();
    
    public static XmppPacketListener getInstance() {
        return INSTANCE;
    }
    
    private XmppPacketListener() {
    
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware
     * .smack.packet.Packet)
     */
    @Override
    public void processPacket(Packet packet) {
        // Each branch casts only after its instanceof test, so a packet reaches at most one
        // filter.
        if (packet instanceof IQ) {
            LogTools.i(getClass().getName(), "An IQ packet has received: " + packet.toXML());
            iqFilter.doFilter((IQ)packet);
        }
        else if (packet instanceof Message) {
            LogTools.i(getClass().getName(), "An Message packet has received: " + packet.toXML());
            messageFilter.doFilter((Message)packet);
        }
        else if (packet instanceof Presence) {
            LogTools.i(getClass().getName(), "An Presence packet has received: " + packet.toXML());
            presenceFilter.doFilter((Presence)packet);
        }
        else {
            LogTools.i(getClass().getName(), "An other packet has received: " + packet.toXML());
        }
    }
    
}
