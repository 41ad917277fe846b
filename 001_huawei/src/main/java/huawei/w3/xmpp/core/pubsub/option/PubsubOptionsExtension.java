/*
 * Serializes a pubsub options element that names a node and, optionally, a subscriber JID, with a
 * data form of option values nested inside it. The three constructors differ only in how much they
 * preset. The JID and the form can also be supplied later through the setters. toXML reads the
 * form unconditionally, so a form has to be present before serializing.
 */
package huawei.w3.xmpp.core.pubsub.option;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PubSubElementType;

/**
 * 修改节点选项
 * 
 ***************************************************************************/
public class PubsubOptionsExtension extends NodeExtension {

    private Form optionsForm;
    private String subscriberJid;
    
    public PubsubOptionsExtension(String nodeId){
        super(PubSubElementType.OPTIONS,nodeId);
    }
    
    public PubsubOptionsExtension(String nodeId,String subscribeJid){
        super(PubSubElementType.OPTIONS,nodeId);
        this.subscriberJid=subscribeJid;
    }


    public PubsubOptionsExtension(String nodeId,String subscribeJid, Form optionsForm) {
        super(PubSubElementType.OPTIONS,nodeId);
        this.subscriberJid=subscribeJid;
        this.optionsForm = optionsForm;
    }

    @Override
    public String toXML() {

        StringBuilder stringBuilder = new StringBuilder("<");
        stringBuilder.append(getElementName() );//options
        // The node and jid attributes are each written only when non-null, XML-escaped and in
        // double quotes, so an options element can name just a node, just a subscriber, or both.
        if(getNode()!=null){
            stringBuilder.append(" node=\"");
            stringBuilder.append(StringUtils.escapeForXML(getNode()));
            stringBuilder.append("\"");
        }
        
        if (subscriberJid != null) {
            stringBuilder.append(" jid=\"");
            stringBuilder.append(StringUtils.escapeForXML(subscriberJid));
            stringBuilder.append("\"");
        }
        
        stringBuilder.append(">");
        // The form's data form is nested between the opening and closing tags and carries the
        // option values as the payload.
        stringBuilder.append(optionsForm.getDataFormToSend().toXML());
        stringBuilder.append("</");
        stringBuilder.append(getElementName());
        stringBuilder.append(">");
        return stringBuilder.toString();
    }

    public String getSubscriberJid() {
        return subscriberJid;
    }

    public void setSubscriberJid(String subscriberJid) {
        this.subscriberJid = subscriberJid;
    }

    public Form getOptionsForm() {
        return optionsForm;
    }

    public void setOptionsForm(Form optionsForm) {
        this.optionsForm = optionsForm;
    }

}
