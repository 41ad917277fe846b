package huawei.w3.xmpp.entity.packet.presence;

/**
 * Subscription actions carried by a presence. The order of the constants is their ordinal, so it
 * should stay stable.
 */
public enum PresenceType {
    // 定义订阅状态
    // 定义接受订阅
    // 拒绝订阅
    // 刷新订阅
    SUBSCRIBE, SUBSCRIBED, UNSUBSCRIBED, REFRESH
}
