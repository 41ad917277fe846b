package huawei.w3.xmpp.core.dispatcher;

import huawei.w3.xmpp.entity.packet.XmppPacket;

/**
 * XMPP Packet Dispatcher.
 * <p/>
 * 
 * @param <T>
 * Accepted Xmpp packet type
 */
public interface XmppPacketDispatcher<T extends XmppPacket> {

    /**
     * Do Dispatcher accepted packet based on XmppPacket type.
     *
     * @param packet
     * Accepted Xmpp packet
     */
    public void doDispatcher(T packet);

}
