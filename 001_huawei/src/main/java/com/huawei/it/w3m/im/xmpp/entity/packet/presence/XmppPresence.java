/*
 * Abstract base for presence packets. It adds to XmppPacket a PresenceType operation that starts
 * null and changes only through setType. The no-argument constructor passes an empty XML element
 * string.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.presence;

import com.huawei.it.w3m.im.xmpp.entity.packet.XmppPacket;

/**
 * 通用的Presence
 * 
 * @Description: 通用的Presence抽象
 */
public abstract class XmppPresence extends XmppPacket {
    private static final long serialVersionUID = -6695059910880458184L;

    /**
     * 操作类型
     */
    private PresenceType type;
    
    public XmppPresence() {
        super("");
    }

    public XmppPresence(String xmlElement) {
        super(xmlElement);
    }

    public PresenceType getType() {
        return type;
    }

    public void setType(PresenceType type) {
        this.type = type;
    }
}
