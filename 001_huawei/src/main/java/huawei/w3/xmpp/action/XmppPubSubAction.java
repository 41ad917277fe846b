/*
 * Singleton front end for publish-subscribe work. Every wrapper method runs checkXmppConnection
 * and then hands off to one XmppPubSub or XmppSearch object made in the private constructor. Any
 * XMPPException or RuntimeException thrown along the way becomes an XmppException through
 * XmppExceptionHandler. Node lists and node details read back pass through parseNodeDescription,
 * which unpacks the JSON held in each node's description into its id, name, icon, target, official
 * flag, items and plain description. subscribeFullSubscriptionNodes chains sendCommand and
 * subscribe to subscribe every node that a server command reports.
 */
package huawei.w3.xmpp.action;

import android.text.TextUtils;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.xmpp.core.XmppPubSub;
import huawei.w3.xmpp.core.XmppSearch;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.core.exception.XmppExceptionHandler;
import huawei.w3.xmpp.entity.XmppCommand;
import huawei.w3.xmpp.entity.XmppNode;
import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.page.XmppPage;
import huawei.w3.xmpp.util.StringUtil;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppPubSubAction extends XmppAction {
    /**
     * Used only as the LogTools tag when parseNodeDescription fails.
     */
    private final String logTag = "XmppPubSubAction";
    private XmppPubSub xmppPubSub;
    private XmppSearch xmppSearch;
    
    private XmppPubSubAction() {
        xmppPubSub = new XmppPubSub();
        xmppSearch = new XmppSearch();
    }
    /**
     * Created when the class loads, so a single XmppPubSub and a single XmppSearch serve every
     * caller that goes through getInstance.
     */
    public static XmppPubSubAction INSTANCE = new XmppPubSubAction();
    public static XmppPubSubAction getInstance() {
        return INSTANCE;
    }
    
    public void subscribe(String nodeId) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppPubSub.subscribe(nodeId);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void unsubscribe(String nodeId) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppPubSub.unsubscribe(nodeId);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public List<XmppNode> search(String nodeName, XmppPage xmppPage) throws XmppException {
        List<XmppNode> nodes;
        try {
            this.checkXmppConnection();
            nodes = xmppSearch.searchNode(nodeName, xmppPage);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
        
        // A null or empty result is returned as it came; otherwise each node is updated in place
        // and the same list is returned.
        if (nodes != null && nodes.size() != 0) {
            for (XmppNode node : nodes) {
                parseNodeDescription(node);
            }
        }
        return nodes;
    }
    
    public List<XmppNode> getSubscribedNodes() throws XmppException {
        List<XmppNode> nodes ;
        try {
            this.checkXmppConnection();
            nodes = xmppPubSub.getSubscribedNodes();
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
        
        if (nodes != null && nodes.size() != 0) {
            for (XmppNode node : nodes) {
                // Set before parsing because every node in this list is subscribed, and
                // parseNodeDescription never touches this flag.
                node.setIsSubscribed(true);
                parseNodeDescription(node);
            }
        }
        return nodes;
    }
    
    public List<String> getSubscribedNodeIds() throws XmppException {
        try {
            this.checkXmppConnection();
            return xmppPubSub.getSubscribedNodeIds();
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }  
    }
    
    public XmppNode getNodeDetail(String nodeId) throws XmppException {
        XmppNode node;
        try {
            this.checkXmppConnection();
            node = xmppPubSub.getNodeDetail(nodeId);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
        // A null detail skips parsing and is returned as null.
        if(node != null) {
            parseNodeDescription(node);
        }
        return node;
    }
    
    /**
     * 节点的description是一个json字符串，表示节点的详细信息，解析其中的属性到节点的属性中
     * @param node
     */
    private void parseNodeDescription(XmppNode node) {
        if (node != null) {
            // The raw string is copied to json before parsing. If parsing fails, json holds the
            // raw string and description stays unchanged; if it succeeds, description is replaced
            // by the inner "description" field.
            node.setJson(node.getDescription());
            try {
                JSONObject json = new JSONObject(node.getDescription());
                // Id and name are taken from the JSON only when the server left them empty; the
                // other fields are always overwritten, with "" for absent keys. Example:
                // {"nodeName":"News","isOfficial":"0"} on a node with an empty name gives name
                // "News" and isOfficial true, and sets iconUrl, target, items and description to
                // "".
                if(StringUtil.isEmpty(node.getId())) {
                    node.setId(json.has("nodeID") ? json.getString("nodeID") : "");
                }
                if(StringUtil.isEmpty(node.getName())) {
                    node.setName(json.has("nodeName") ? json.getString("nodeName") : "");
                }
                node.setIconUrl(json.has("nodeIcon") ? json.getString("nodeIcon") : "");
                node.setTarget(json.has("targetSource") ? json.getString("targetSource") : "");
                // True only when the value is the string "0"; any other value, or a missing key,
                // gives false.
                node.setIsOfficial(json.has("isOfficial") ? "0".equals(json
                        .getString("isOfficial")) : false);
                // The array is stored as its JSON text, not as parsed entries.
                node.setItems(json.has("items") ? json.getJSONArray("items").toString() : "");
                node.setDescription(json.has("description") ? json.getString("description") : "");
            } catch (Exception e) {
            	LogTools.e(logTag,e);
            }
        }
    }
    
    public List<PubsubMessage> getHistoryPubsubMessage(String nodeId) throws XmppException {
        try {
            this.checkXmppConnection();
            return xmppPubSub.getHistoryPubsubMessage(nodeId);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public XmppNode getNodeSettings(XmppNode xmppNode) throws XmppException {
        try {
            this.checkXmppConnection();
            return xmppPubSub.getNodeSettings(xmppNode);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public XmppNode getNodeSettings(String nodeId) throws XmppException {
        try {
            this.checkXmppConnection();
            // Wraps the bare id in an otherwise empty XmppNode so the same helper call as the
            // XmppNode overload can be used.
            XmppNode node = new XmppNode();
            node.setId(nodeId);
            return xmppPubSub.getNodeSettings(node);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void setIsReceiveMessage(String nodeId, boolean isReceiveMessage) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppPubSub.setIsReceiveMessage(nodeId, isReceiveMessage);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public XmppCommand sendCommand(XmppCommand xmppCommand) throws XmppException {
        try {
            this.checkXmppConnection();
            String text = xmppCommand.getText();
            // The text is HTML-encoded in place on the caller's object. Sending the same command
            // again encodes it twice, so "&" becomes "&amp;" and then "&amp;amp;". Null or empty
            // text is left as is.
            if(!StringUtil.isEmpty(text)) {
                xmppCommand.setText(TextUtils.htmlEncode(text));
            }
            
            // 将SSO Cookie随命令一起发送
            xmppCommand.setCookies(Commons.getSSOCookie(App.getInstance()));
            return xmppPubSub.sendCommand(xmppCommand);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void subscribeFullSubscriptionNodes() throws XmppException {
        XmppCommand requestXmppCommand = new XmppCommand();
        // The reply content is read as JSON with a "result" array of objects, and each object that
        // has a serviceNodeId is subscribed in array order.
        requestXmppCommand.setCode("#hx_getAllAttention");
        
        XmppCommand resultCommand = this.sendCommand(requestXmppCommand);
        if (resultCommand != null) {
            JSONArray result = null;
            try {
                // If the content is not such JSON, the error is ignored, result stays null and
                // nothing is subscribed.
                result = new JSONObject(resultCommand.getContent())
                        .getJSONArray("result");
            } catch (JSONException e1) {
            }
            if (result != null) {
                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject json = result.getJSONObject(i);
                        if(json != null) {
                            if (json.has("serviceNodeId")) {
                                // A JSON error skips only its own entry, but a failing subscribe
                                // throws XmppException and leaves every later entry unsubscribed.
                                this.subscribe(json.getString("serviceNodeId"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }
    
    public void sendMessage(String nodeId, String content, String nodeName, String nodeServer)
            throws XmppException {
        try {
            this.checkXmppConnection();
            xmppPubSub.sendMessage(nodeId, content, nodeName, nodeServer);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }  
    }
    
    public void sendMessage(PubsubMessage message) throws XmppException {
        // Runs outside any try, so a null message surfaces as a NullPointerException, not an
        // XmppException.
        this.sendMessage(message.getNodeId(), message.getContent(), message.getNodeName(), message.getNodeServer());
    }
}
