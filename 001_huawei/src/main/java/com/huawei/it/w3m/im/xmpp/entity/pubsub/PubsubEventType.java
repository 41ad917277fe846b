/*
 * Kinds of pubsub session event, each with a lowercase string that getByValue maps back without
 * regard to case.
 */
package com.huawei.it.w3m.im.xmpp.entity.pubsub;

import java.util.Locale;

/**
 * 事件类型
 * 
 * @Description: 事件类型
 */
public enum PubsubEventType {
    UPDATE("update"),
    SUBSCRIBED("subscribed"),
    UNSUBSCRIBED("unsubscribed"),
    BLACKLISTED("blacklisted");
    
    private String value;
    
    private PubsubEventType(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    public static PubsubEventType getByValue(String value) {
        PubsubEventType type = null;
        try {
            // Upper-casing with Locale.ROOT lets both subscribed and SUBSCRIBED give SUBSCRIBED.
            // An unmatched string, or null (whose toUpperCase throws), lands in the catch and
            // yields null.
            type = PubsubEventType.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            // 无法识别的值返回null
        }
        return type;
    }
}
