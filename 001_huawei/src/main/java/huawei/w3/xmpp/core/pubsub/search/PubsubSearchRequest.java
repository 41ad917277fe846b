/*
 * Builds a SET search query whose submitted data form filters nodes by name and by a list of node
 * ids, optionally followed by a paging set. The setters fill the three fields, and
 * getChildElementXML reads them only when the packet is serialized. The nested Provider parses the
 * server's reply into a PubsubSearchResponse, not into this class.
 */
package huawei.w3.xmpp.core.pubsub.search;

import huawei.w3.xmpp.page.XmppPage;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 搜索节点请求,服务端返回PubsubSearchResponse格式的xml
 * 
 ***************************************************************************/
public class PubsubSearchRequest extends IQ {
    private XmppPage xmppPage;
    private String name;
    private List<String> ids;

    public PubsubSearchRequest() {
        this.setType(IQ.Type.SET);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:search\">");
        buf.append("<x xmlns=\"jabber:x:data\" type=\"submit\">");
        buf.append("<field type=\"hidden\" var=\"FORM_TYPE\"><value>jabber:iq:search</value></field>");

        // The name filter is left out when it is null or the empty string.
        if (name != null && !"".equals(name)) {
            buf.append("<field var=\"name\">").append("<value>").append(StringUtils.escapeForXML(name))
                    .append("</value></field>");
        }

        // Each id adds its own node field, so several ids become repeated node fields; a null list
        // adds none.
        if (ids != null) {
            for (String id : ids) {
                buf.append("<field var=\"node\">").append("<value>").append(StringUtils.escapeForXML(id))
                        .append("</value></field>");
            }
        }

        buf.append("</x>");

        if (null != xmppPage) {
            buf.append("<set xmlns=\"http://jabber.org/protocol/rsm\">");
            // getStartIndex is sent minus one. A start index of 11 with page size 10 goes out as
            // index 10 and max 10.
            buf.append("<index>").append(xmppPage.getStartIndex() - 1)
                    .append("</index>");
            buf.append("<max>").append(xmppPage.getPageSize()).append("</max>");
            buf.append("</set>");
        }
        buf.append("</query>");
        return buf.toString();
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setXmppPage(XmppPage xmppPage) {
        this.xmppPage = xmppPage;
    }

    /**
     * 服务端返回PubsubSearchResponse格式的xml,再转为PubsubSearchResponse对象
     *
     ***************************************************************************/
    public static class Provider implements IQProvider {
        public Provider() {
        }

        /**
         * Reads until the first item start tag, then hands the parser to parseItems, which
         * continues through the closing query tag. If query closes before any item appears, the
         * response keeps a null item list.
         */
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            PubsubSearchResponse query = new PubsubSearchResponse();
            boolean done = false;
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equals("item")) {
                    query.parseItems(parser);
                    done = true;
                } else if (eventType == XmlPullParser.END_TAG
                        && parser.getName().equals("query")) {
                    done = true;
                }
            }
            return query;
        }
    }

}
