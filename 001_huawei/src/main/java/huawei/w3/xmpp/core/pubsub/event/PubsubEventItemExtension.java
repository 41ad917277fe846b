/*
 * Describes one event item as a self-closing element named after its PubsubEventItemType, with a
 * node attribute. Element name and namespace both come from the type, and fall back to empty
 * strings when the type is null.
 */
package huawei.w3.xmpp.core.pubsub.event;

import huawei.w3.xmpp.util.StringUtil;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/***************************************************************************
 * 节点消息扩展内容
 * 
 ***************************************************************************/
public class PubsubEventItemExtension implements PacketExtension {
    /** 消息类型 */
    private PubsubEventItemType eventItemType;
    /** 节点ID */
    private String nodeId;

    public PubsubEventItemExtension(PubsubEventItemType pubsubEventItemType,
            String nodeId) {
        super();
        this.eventItemType = pubsubEventItemType;
        this.nodeId = nodeId;
    }

    public PubsubEventItemType getEventItemType() {
        return eventItemType;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public String getElementName() {
        return null == eventItemType ? "" : eventItemType.getEventItemName();
    }

    @Override
    public String getNamespace() {
        return null == eventItemType ? "" : eventItemType.getNamespace();
    }

    @Override
    public String toXML() {
        String xmlStr = "";
        // Output is produced only when there is a type and StringUtil.isEmpty does not report the
        // node id as empty; otherwise the result is an empty string and the enclosing event
        // carries no item. For SUBSCRIBE and node n1 the result is <subscribe node='n1'/>, with
        // the node id XML-escaped and no xmlns attribute.
        if (null != eventItemType && !StringUtil.isEmpty(nodeId)) {
            StringBuilder domStrBuilder = new StringBuilder();
            domStrBuilder.append('<');
            domStrBuilder.append(getElementName());
            domStrBuilder
                    .append(null == nodeId ? "" : " node='" + StringUtils.escapeForXML(nodeId) + "'");
            domStrBuilder.append("/>");
            xmlStr = domStrBuilder.toString();
        }
        return xmlStr;
    }

}
