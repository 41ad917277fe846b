/*
 * Lists the known event item kinds, each with the element name used when it is serialized, all
 * sharing one event namespace. getByEventItemName maps an element name back to a constant.
 */
package huawei.w3.xmpp.core.pubsub.event;

import java.util.Locale;

public enum PubsubEventItemType {
    /** 未知类型 */
    UNKNOWN("unknown"),
    /** 订阅节点 */
    SUBSCRIBE("subscribe"),
    /** 取消订阅节点 */
    UNSUBSCRIBE("unsubscribe"),
    /** 向新节点管理员发送欢迎消息 */
    WELCOME("welcome");

    private String eventItemName;

    private PubsubEventItemType(String eventItemName) {
        this.eventItemName = eventItemName;
    }

    public String getEventItemName() {
        return eventItemName;
    }

    public String getNamespace() {
        return "http://www.huawei.com/it/pubsub#event";
    }

    /** 根据ItemName获取枚举对象 */
    public static PubsubEventItemType getByEventItemName(String eventItemName) {
        // Matching ignores case by upper-casing in the root locale, so welcome or Welcome give
        // WELCOME. A name with no matching constant, or any exception from the lookup, gives
        // UNKNOWN.
        PubsubEventItemType type = UNKNOWN;
        try {
            type = PubsubEventItemType.valueOf(eventItemName.toUpperCase(Locale
                    .ROOT));
        } catch (Exception e) {
            type = UNKNOWN;
        }
        return type;
    }

}
