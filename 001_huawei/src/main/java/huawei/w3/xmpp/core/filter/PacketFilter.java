/*
 * Contract for a hook that receives one incoming Smack packet of type T.
 */
package huawei.w3.xmpp.core.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * 拦截xmpp的packet
 */
public interface PacketFilter<T extends Packet> {
    void doFilter(T t);
}
