/*
 * Wraps a single event item in an event element of a private pubsub event namespace, for use as an
 * embedded packet extension.
 */
package com.huawei.it.w3m.im.xmpp.core.pubsub.event;

import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.EmbeddedPacketExtension;

public class PubsubEventExtension
    implements EmbeddedPacketExtension
{
    private PubsubEventItemExtension itemExtension;
    
    public PubsubEventExtension(PubsubEventItemExtension itemExtension)
    {
        this.itemExtension = itemExtension;
    }
    
    public PubsubEventItemExtension getEventItem()
    {
        return this.itemExtension;
    }
    
    public String getElementName()
    {
        return "event";
    }
    
    public String getNamespace()
    {
        return "http://www.huawei.com/it/pubsub#event";
    }
    
    /**
     * The namespace is written on the event element only, and the item's XML follows inside it; a
     * null item yields an empty <event xmlns='...'></event>.
     */
    public String toXML()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<event").append(" xmlns='").append(getNamespace()).append("'>");
        if (this.itemExtension != null) {
            buf.append(this.itemExtension.toXML());
        }
        buf.append("</event>");
        return buf.toString();
    }
    
    public List<PacketExtension> getExtensions()
    {
        // Returns a one-element list whose element is null when no item was given.
        return Arrays.asList(new PacketExtension[] { this.itemExtension });
    }
}
