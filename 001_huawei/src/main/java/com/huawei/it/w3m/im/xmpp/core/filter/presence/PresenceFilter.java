/*
 * Turns each incoming Smack presence packet into a UserPresence and hands it to the shared
 * presence dispatcher. doFilter only delegates to the private builder. The builder converts the
 * sender and receiver addresses to account form through XmppUtil. It maps subscribe, subscribed
 * and unsubscribed onto the matching PresenceType and labels every other presence type as a
 * refresh.
 */
package com.huawei.it.w3m.im.xmpp.core.filter.presence;

import com.huawei.it.w3m.im.xmpp.core.dispatcher.XmppPresenceDispatcher;
import com.huawei.it.w3m.im.xmpp.core.filter.PacketFilter;
import com.huawei.it.w3m.im.xmpp.entity.packet.presence.PresenceType;
import com.huawei.it.w3m.im.xmpp.entity.packet.presence.UserPresence;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import org.jivesoftware.smack.packet.Presence;

/**
 * 状态信息包过滤器
 */
public class PresenceFilter implements PacketFilter<Presence> {

    @Override
    public void doFilter(Presence packet) {
        sendUserPresence2Dispatcher(packet);
    }

    /**
     * 分发状态信息事件
     * @param packet 状态信息包
     */
    private void sendUserPresence2Dispatcher(Presence packet) {
        UserPresence userPresence = new UserPresence();
        userPresence.setSender(XmppUtil.format2Account(packet.getFrom()));
        userPresence.setReceiver(XmppUtil.format2Account(packet.getTo()));
        // Every type other than the three subscription cases, such as available, unavailable or
        // unsubscribe, falls to REFRESH, so dispatcher listeners cannot tell those apart.
        switch (packet.getType()) {
            case subscribe:
                userPresence.setType(PresenceType.SUBSCRIBE);
                break;
            case subscribed:
                userPresence.setType(PresenceType.SUBSCRIBED);
                break;
            case unsubscribed:
                userPresence.setType(PresenceType.UNSUBSCRIBED);
                break;
            default:
                userPresence.setType(PresenceType.REFRESH);
                break;
        }
        XmppPresenceDispatcher.getInstance().doDispatcher(userPresence);
    }
}
