/*
 * Common event message that adds nothing to XmppMessage and only forwards either no argument or an
 * XML element string.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.messsage;

/**
 *事件
 * 
 * @Description: 通用的事件对象
 */
public class CommonEvent extends XmppMessage  {
    private static final long serialVersionUID = -6072343564535611982L;

    public CommonEvent() {
        super();
    }

    public CommonEvent(String xmlElement) {
        super(xmlElement);
    }
}
