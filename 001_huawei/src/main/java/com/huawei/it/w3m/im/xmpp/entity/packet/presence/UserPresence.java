/*
 * Concrete user presence packet adding nothing to XmppPresence. The no-argument constructor passes
 * an empty XML element string.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.presence;

/**
 * 用户订阅
 * 
 * @Description: 用户Presence订阅
 */
public class UserPresence extends XmppPresence {
    private static final long serialVersionUID = -6695059910880458184L;

    public UserPresence() {
        super("");
    }

    public UserPresence(String xmlElement) {
        super(xmlElement);
    }

}
