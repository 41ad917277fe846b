/*
 * Generic contract for per-packet-type dispatchers; T bounds which XmppPacket subtype an
 * implementation accepts.
 */
package com.huawei.it.w3m.im.xmpp.core.dispatcher;

import com.huawei.it.w3m.im.xmpp.entity.packet.XmppPacket;

/**
 * xmpp消息分发器<br/>
 * 
 * 只针对外部接收到的消息做分发化处理<br/>
 */
public interface XmppPacketDispatcher<T extends XmppPacket> {

	void doDispatcher(T packet);

}
