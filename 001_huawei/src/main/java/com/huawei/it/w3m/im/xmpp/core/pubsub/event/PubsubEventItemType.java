/*
 * Names the event item kinds; each maps to an element name, and all share one event namespace.
 */
package com.huawei.it.w3m.im.xmpp.core.pubsub.event;

import java.util.Locale;

public enum PubsubEventItemType
{
    UNKNOWN("unknown"),  SUBSCRIBE("subscribe"),  UNSUBSCRIBE("unsubscribe"),  WELCOME("welcome");
    
    private String eventItemName;
    
    private PubsubEventItemType(String eventName)
    {
        this.eventItemName = eventName;
    }
    
    public String getEventItemName()
    {
        return this.eventItemName;
    }
    
    public String getNamespace()
    {
        return "http://www.huawei.com/it/pubsub#event";
    }
    
    /**
     * Matches a name case-insensitively, e.g. "Welcome" gives WELCOME. Null or an unmatched name
     * falls back to UNKNOWN through the caught exception. Locale.ROOT keeps the upper-casing
     * independent of the device locale.
     */
    public static PubsubEventItemType getByEventItemName(String eventItemName)
    {
        try
        {
            return valueOf(eventItemName.toUpperCase(Locale.ROOT));
        }
        catch (Exception e) {}
        return UNKNOWN;
    }
}
