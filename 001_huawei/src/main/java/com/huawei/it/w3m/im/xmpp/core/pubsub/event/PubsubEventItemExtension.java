/*
 * Represents one event item as an empty element named after its PubsubEventItemType, with the node
 * id as an attribute. The type supplies both the element name and the namespace, and a null type
 * gives empty strings for both.
 */
package com.huawei.it.w3m.im.xmpp.core.pubsub.event;

import com.huawei.it.w3m.im.xmpp.util.StringUtil;

import org.jivesoftware.smack.packet.PacketExtension;

public class PubsubEventItemExtension
    implements PacketExtension
{
    private PubsubEventItemType eventItemType;
    private String nodeId;
    
    public PubsubEventItemExtension(PubsubEventItemType eventItemType, String nodeId)
    {
        this.eventItemType = eventItemType;
        this.nodeId = nodeId;
    }
    
    public PubsubEventItemType getEventItemType()
    {
        return this.eventItemType;
    }
    
    public String getNodeId()
    {
        return this.nodeId;
    }
    
    public String getElementName()
    {
        return this.eventItemType == null ? "" : this.eventItemType.getEventItemName();
    }
    
    public String getNamespace()
    {
        return this.eventItemType == null ? "" : this.eventItemType.getNamespace();
    }
    
    /**
     * Produces an empty string unless a type is set and StringUtil.isEmpty reports the node id as
     * non-empty. For example, SUBSCRIBE with node news gives <subscribe node='news'/>. No xmlns is
     * written here; the enclosing event element carries it.
     */
    public String toXML()
    {
        StringBuilder buf = new StringBuilder();
        if ((this.eventItemType != null) && (!StringUtil.isEmpty(this.nodeId)))
        {
            buf.append('<').append(getElementName());
            
            buf.append(this.nodeId == null ? "" : new StringBuilder().append(" node='").append(this.nodeId).append("'").toString());
            buf.append("/>");
        }
        return buf.toString();
    }
}
