/*
 * Presence operation kinds stored in XmppPresence's type field.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.presence;

/**
 * 订阅类型
 */
public enum PresenceType {
    SUBSCRIBE,
    SUBSCRIBED,
    UNSUBSCRIBED,
    REFRESH;
}
