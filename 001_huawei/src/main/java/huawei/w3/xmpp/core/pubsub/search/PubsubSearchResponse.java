/*
 * Holds node search results as a list of items, each with a node id, a name and a description. The
 * Provider in PubsubSearchRequest fills it by calling parseItems once it reaches the first item
 * start tag. getChildElementXML writes the items back out as a result data form.
 */
package huawei.w3.xmpp.core.pubsub.search;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 共外部使用
 ***************************************************************************/
public class PubsubSearchResponse extends IQ {
    private List<Item> items;

    public PubsubSearchResponse() {
    }

    public String getChildElementXML() {
        // A response that was never parsed gets an empty list here, so it serializes to an empty
        // result form.
        if (items == null) {
            items = new ArrayList<Item>();
        }
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:search\">");
        buf.append("<x xmlns=\"jabber:x:data\" type=\"result\">");
        for (Item item : items) {
            buf.append(item.toXML());
        }
        buf.append("</x>");
        buf.append("</query>");
        return buf.toString();
    }

    /**
     * Walks the parser up to the closing query tag. An item start tag begins a new Item, and an
     * item end tag appends the current one. Any other start tag has its text read and is stored
     * when its name is node, name or desc; other names are dropped. For
     * <item><node>n1</node><name>A</name></item> the list gets one Item with id n1 and name A. The
     * new list replaces any items held before.
     */
    protected void parseItems(XmlPullParser parser) throws Exception {
        List<Item> items = new ArrayList<Item>();
        boolean done = false;
        // 调用方已读过第一个item开始标签
        Item item = new Item();

        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG
                    && parser.getName().equals("item")) {
                item = new Item();
                continue;
            }

            if (eventType == XmlPullParser.END_TAG
                    && parser.getName().equals("item")) {
                items.add(item);
                continue;
            }

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // nextText leaves the parser on this element's end tag, so the next loop pass
                // continues after the element.
                String value = parser.nextText();

                if (name.equals("node")) {
                    item.setNodeId(value);
                } else if (name.equals("name")) {
                    item.setNodeName(value);
                } else if (name.equals("desc")) {
                    item.setNodeDescription(value);
                }
            } else if (eventType == XmlPullParser.END_TAG
                    && parser.getName().equals("query")) {
                done = true;
            }
        }
        this.items = items;
    }

    /**
     * Holder for one search hit; toXML writes its three properties as data-form fields.
     */
    public static class Item {

        private String nodeId;
        private String nodeName;
        private String nodeDescription;

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getNodeDescription() {
            return nodeDescription;
        }

        public void setNodeDescription(String nodeDescription) {
            this.nodeDescription = nodeDescription;
        }

        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<item>");
            // Each property becomes an XML-escaped field with one value, named node, name and
            // desc, the same names parseItems looks for.
            buf.append("<field var=\"node\"><value>").append(StringUtils.escapeForXML(nodeId))
                    .append("</value></field>");
            buf.append("<field var=\"name\"><value>").append(StringUtils.escapeForXML(nodeName))
                    .append("</value></field>");
            buf.append("<field var=\"desc\"><value>").append(StringUtils.escapeForXML(nodeDescription))
                    .append("</value></field>");
            buf.append("</item>");
            return buf.toString();
        }
    }

}
