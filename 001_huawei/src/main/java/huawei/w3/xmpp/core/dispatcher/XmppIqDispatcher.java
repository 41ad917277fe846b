package huawei.w3.xmpp.core.dispatcher;

import huawei.w3.xmpp.entity.packet.iq.XmppIq;

/**
 * XMPP Iq Packet Dispatcher.
 * 
 */
public class XmppIqDispatcher implements XmppPacketDispatcher<XmppIq> {

    /** Singleton Instance */
    private static final XmppIqDispatcher INSTANCE = new XmppIqDispatcher();

    /**
     * Private, so the INSTANCE created when the class loads is the only dispatcher of this type.
     */
    private XmppIqDispatcher() {
    }

    /**
     * Return Singleton Instance
     *
     * @return XmppIqDispatcher
     */
    public static XmppIqDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void doDispatcher(XmppIq packet) {
 
    }
}
