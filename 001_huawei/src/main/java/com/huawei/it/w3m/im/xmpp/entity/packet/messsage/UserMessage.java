/*
 * Peer-to-peer user message with no fields of its own, forwarding either no argument or an XML
 * element string to XmppMessage.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.messsage;

/**
 * 用户发出去的消息
 * 
 * @Description: 对等用户之间交互的消息节点的抽象对象
 */
public class UserMessage extends XmppMessage {
    private static final long serialVersionUID = -6072343564535611982L;

    public UserMessage() {
        super();
    }

    public UserMessage(String xmlElement) {
        super(xmlElement);
    }
}
