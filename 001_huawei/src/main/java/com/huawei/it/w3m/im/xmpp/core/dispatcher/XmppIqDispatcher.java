/*
 * Singleton dispatcher for IQ packets; unlike the message and presence dispatchers, it hands a
 * received IQ to no listener at all.
 */
package com.huawei.it.w3m.im.xmpp.core.dispatcher;

import com.huawei.it.w3m.im.xmpp.entity.packet.iq.XmppIq;

public class XmppIqDispatcher implements XmppPacketDispatcher<XmppIq> {

    private static final XmppIqDispatcher INSTANCE = new XmppIqDispatcher();

    private XmppIqDispatcher() {

    }

    public static XmppIqDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void doDispatcher(XmppIq packet) {
        // iq 不做分发
    }
}
