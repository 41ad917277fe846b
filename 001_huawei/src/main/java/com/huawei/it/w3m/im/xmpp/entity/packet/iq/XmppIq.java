/*
 * Abstract base for IQ stanza objects. The no-argument constructor passes an empty XML element
 * string up to XmppPacket.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.iq;

import com.huawei.it.w3m.im.xmpp.entity.packet.XmppPacket;

/**
 * 通用抽象的Iq节对象
 */
public abstract class XmppIq extends XmppPacket {
    private static final long serialVersionUID = -6072343564535611982L;

    public XmppIq() {
        super("");
    }

    public XmppIq(String xmlElement) {
        super(xmlElement);
    }

}
