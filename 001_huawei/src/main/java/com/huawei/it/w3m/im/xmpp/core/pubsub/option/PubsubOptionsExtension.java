/*
 * Serializes a pubsub options element that targets a node, optionally for a given subscriber JID,
 * and embeds a data form holding the option values. The three constructors differ only in which of
 * the JID and the form they set, and the setters allow filling these in later.
 */
package com.huawei.it.w3m.im.xmpp.core.pubsub.option;

import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PubSubElementType;

public class PubsubOptionsExtension
    extends NodeExtension
{
    private String subscriberJid;
    private Form optionsForm;
    
    public PubsubOptionsExtension(String nodeId)
    {
        super(PubSubElementType.OPTIONS, nodeId);
    }
    
    public PubsubOptionsExtension(String nodeId, String subscribeJid)
    {
        super(PubSubElementType.OPTIONS, nodeId);
        this.subscriberJid = subscribeJid;
    }
    
    public PubsubOptionsExtension(String nodeId, String subscribeJid, Form optionsForm)
    {
        super(PubSubElementType.OPTIONS, nodeId);
        this.subscriberJid = subscribeJid;
        this.optionsForm = optionsForm;
    }
    
    /**
     * Attributes are written only when non-null, e.g. node n1 and JID a@b give <options node="n1"
     * jid="a@b">form XML</options>. The options form must be set before this is called because it
     * is used unconditionally, and the first two constructors leave it null.
     */
    public String toXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<");
        builder.append(getElementName());
        if (getNode() != null)
        {
            builder.append(" node=\"");
            builder.append(getNode());
            builder.append("\"");
        }
        if (this.subscriberJid != null)
        {
            builder.append(" jid=\"");
            builder.append(this.subscriberJid);
            builder.append("\"");
        }
        builder.append(">");
        
        builder.append(this.optionsForm.getDataFormToSend().toXML());
        
        builder.append("</");
        builder.append(getElementName());
        builder.append(">");
        
        return builder.toString();
    }
    
    public String getSubscriberJid()
    {
        return this.subscriberJid;
    }
    
    public void setSubscriberJid(String subscriberJid)
    {
        this.subscriberJid = subscriberJid;
    }
    
    public Form getOptionsForm()
    {
        return this.optionsForm;
    }
    
    public void setOptionsForm(Form optionsForm)
    {
        this.optionsForm = optionsForm;
    }
}
