/*
 * Contract for handlers that each take one kind of incoming XMPP packet.
 */
package com.huawei.it.w3m.im.xmpp.core.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * xmpp 协议包拦截器
 * 
 * 用于各拦截器继承，各具体拦截器根据包的类型进行拦截
 */
public interface PacketFilter<T extends Packet> {
    public void doFilter(T packet);
}
