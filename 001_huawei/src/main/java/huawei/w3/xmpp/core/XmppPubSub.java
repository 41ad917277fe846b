/*
 * Wraps publish-subscribe operations against pubsub.<service name>, using the XmppConnection
 * singleton. It reads and sets a subscription's pubsub#deliver option, lists subscribed nodes and
 * reads node metadata through disco#info. It also subscribes and unsubscribes, fetches stored
 * items, sends commands, sends plain messages to msg.pubsub.<service name>, and publishes. Some
 * requests are hand-built IQ packets sent with SyncPacketSend.getReply, which blocks for the reply
 * and throws XMPPException on an error or a timeout. The others go through the connection's
 * PubSubManager and do nothing when it is null. getSubscribedNodes chains getSubscribedNodeIds
 * into XmppSearch.searchNode.
 */
package huawei.w3.xmpp.core;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.core.pubsub.command.PubsubCommand;
import huawei.w3.xmpp.core.pubsub.option.PubsubOptionsExtension;
import huawei.w3.xmpp.entity.XmppCommand;
import huawei.w3.xmpp.entity.XmppNode;
import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.util.StringUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.SyncPacketSend;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.pubsub.FormNode;
import org.jivesoftware.smackx.pubsub.Item;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.OptionsExtension;
import org.jivesoftware.smackx.pubsub.PubSubElementType;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.jivesoftware.smackx.pubsub.packet.PubSub;

public class XmppPubSub
{
    private final String logTag;

    /**
     * Prefix joined to the service name to address the pubsub service, for example
     * pubsub.chat.example.
     */
    private final String pubsubServiceNamePrefix;

    /**
     * Prefix of the address that sendMessage writes to, instead of the pubsub service.
     */
    private final String manualMessageReceiverPrefix;

    public XmppPubSub()
    {
        logTag = getClass().getSimpleName();

        pubsubServiceNamePrefix = "pubsub.";

        manualMessageReceiverPrefix = "msg.pubsub.";
    }

    /**
     * 获取Pubsub节点信息。需要传入节点ID且不能为空字符。
     * 
     * @param xmppNode
     * @throws XMPPException
     */
    public XmppNode getNodeSettings(XmppNode xmppNode) throws XMPPException
    {
        // A GET request for the current user's subscription options on the node; the reply's
        // options extension is cast to FormNode.
        PubSub pubsub = new PubSub();

        pubsub.setType(IQ.Type.GET);
        pubsub.setTo(pubsubServiceNamePrefix + XmppConnection.getInstance().getServiceName());

        OptionsExtension optionsExtension = new OptionsExtension(XmppConnection.getInstance().getCurrentUserJid(),
                xmppNode.getId(),
                null);

        pubsub.addExtension(optionsExtension);

        FormNode resultFormNode = (FormNode) SyncPacketSend.getReply(XmppConnection.getInstance().getConnection(),
                pubsub).getExtension("options", "http://jabber.org/protocol/pubsub");

        // Only pubsub#deliver is read: '1' means true and any other value means false. The loop
        // stops at the first match, and if the field is absent the node's flag is left as it was.
        Iterator<FormField> fieldIterator = resultFormNode.getForm().getFields();

        while (fieldIterator.hasNext())
        {
            FormField formField = fieldIterator.next();

            String variable = formField.getVariable();

            if ("pubsub#deliver".equals(variable) && formField.getValues().hasNext())
            {
                xmppNode.setIsReceiveMessage("1".equals(formField.getValues().next()) ? true : false);

                break;
            }
        }

        return xmppNode;
    }

    /**
     * 设置节点消息是否被接收。
     * 
     * @param nodeId
     * @param isReceiveMessage
     * @throws XMPPException
     */
    public void setIsReceiveMessage(String nodeId, boolean isReceiveMessage) throws XMPPException
    {
        // Submits a data form holding only pubsub#deliver ('1' or '0') as the current user's
        // subscription options on nodeId; the reply is waited for so that errors surface as
        // XMPPException.
        FormField formField = new FormField("pubsub#deliver");

        formField.addValue(isReceiveMessage ? "1" : "0");

        DataForm dataForm = new DataForm("submit");
        dataForm.addField(formField);

        Form form = new Form(dataForm);

        PubSub pubsub = new PubSub();

        pubsub.setType(IQ.Type.SET);
        pubsub.setTo(pubsubServiceNamePrefix + XmppConnection.getInstance().getServiceName());

        PubsubOptionsExtension optionsExtension = new PubsubOptionsExtension(nodeId);

        optionsExtension.setSubscriberJid(XmppConnection.getInstance().getCurrentUserJid());
        optionsExtension.setOptionsForm(form);

        pubsub.addExtension(optionsExtension);

        SyncPacketSend.getReply(XmppConnection.getInstance().getConnection(), pubsub);
    }

    /**
     * 获取用户订阅的节点信息。
     * 
     * @return
     * @throws XMPPException
     */
    public List<String> getSubscribedNodeIds() throws XMPPException
    {
        // Returns null, not an empty list, when there is no PubSubManager or no subscriptions; the
        // list can still come back empty after filtering.
        List<String> ids = null;

        LogTools.i("start request subscriptions.....................");

        // 获取用户订阅的节点信息
        PubSubManager pubSubManager = XmppConnection.getInstance().getPubSubManager();

        if (pubSubManager != null)
        {
            List<Subscription> subscriptions = pubSubManager.getSubscriptions();

            if (subscriptions != null && subscriptions.size() != 0)
            {
                ids = new ArrayList<String>();

                // Keeps only subscriptions whose JID ends with the configured resource name; for
                // example, 'user@host/mobile' passes when the resource is 'mobile'.
                for (Subscription subscription : subscriptions)
                    if (subscription.getJid() != null
                            && subscription.getJid().endsWith(XmppConfig.DEFAULT.getResourceName()))
                        ids.add(subscription.getNode());
            }
        }

        return ids;
    }

    public List<XmppNode> getSubscribedNodes() throws XMPPException
    {
        List<XmppNode> list = null;

        // Stays null when there are no subscribed IDs; otherwise all node details are looked up in
        // one XmppSearch.searchNode call.
        List<String> nodeIds = getSubscribedNodeIds();

        if (nodeIds != null && nodeIds.size() != 0)
        {
            XmppSearch xmppSearch = new XmppSearch();

            list = xmppSearch.searchNode(nodeIds);
        }

        return list;
    }

    /**
     * 基于节点ID，获取节点（订阅号或服务号）详情。
     * 
     * @param nodeId
     * @return
     * @throws XMPPException
     */
    public XmppNode getNodeDetail(String nodeId) throws XMPPException
    {
        // A disco#info query for the node, addressed to the pubsub service.
        DiscoverInfo discoverInfo = new DiscoverInfo();

        discoverInfo.setTo(pubsubServiceNamePrefix + XmppConnection.getInstance().getServiceName());

        discoverInfo.setNode(nodeId);

        DiscoverInfo resultDiscoverInfo = (DiscoverInfo) SyncPacketSend.getReply(XmppConnection.getInstance()
                .getConnection(), discoverInfo);

        return parseDiscoverInfo2XmppNode(resultDiscoverInfo);
    }

    private XmppNode parseDiscoverInfo2XmppNode(DiscoverInfo discoverInfo)
    {
        XmppNode xmppNode = new XmppNode();

        xmppNode.setId(discoverInfo.getNode());

        Collection<PacketExtension> packetExtensions = discoverInfo.getExtensions();

        if (packetExtensions != null && packetExtensions.size() != 0)
        {
            // Only the first extension is used, and it is cast to DataForm, so the reply must
            // carry the metadata form first.
            DataForm dataForm = (DataForm) packetExtensions.iterator().next();

            Iterator<FormField> formFieldIterator = dataForm.getFields();

            while (formFieldIterator.hasNext())
            {
                FormField formField = formFieldIterator.next();

                String variable = formField.getVariable();

                // Maps pubsub#title to name, pubsub#description to description and pubsub#type to
                // message type, each from the field's first value; other fields are ignored.
                if ("pubsub#title".equals(variable) && formField.getValues().hasNext())
                    xmppNode.setName(formField.getValues().next());
                else if ("pubsub#description".equals(variable) && formField.getValues().hasNext())
                    xmppNode.setDescription(formField.getValues().next());
                else if ("pubsub#type".equals(variable) && formField.getValues().hasNext())
                    xmppNode.setMessageType(formField.getValues().next());
            }

            LogTools.d(xmppNode.getDescription());
        }

        return xmppNode;
    }

    /**
     * 订阅节点。
     * 
     * @throws XMPPException
     */
    public void subscribe(String nodeId) throws XMPPException
    {
        PubSubManager pubSubManager = XmppConnection.getInstance().getPubSubManager();

        if (pubSubManager != null)
        {
            // The result of getNode is cast to LeafNode, so nodeId must name a leaf node.
            LeafNode node = (LeafNode) pubSubManager.getNode(nodeId);

            String currentUserJid = XmppUtil.format2FullJid(XmppConnection.getInstance().getCurrentUserJid());

            // Acts only when format2FullJid yields a full JID that includes a resource; otherwise
            // nothing happens.
            if (XmppUtil.isFullJid(currentUserJid))
            {
                try
                {
                    // Any existing subscription of this JID is removed first, and a failed removal
                    // is ignored, so the new subscription does not depend on the prior state.
                    node.unsubscribe(currentUserJid);
                }
                catch (Exception e)
                {
                    // 忽略退订失败，继续订阅
                }

                node.subscribe(currentUserJid);
            }
        }
    }

    /**
     * 退订节点。
     * 
     * @throws XMPPException
     */
    public void unsubscribe(String nodeId) throws XMPPException
    {
        PubSubManager pubSubManager = XmppConnection.getInstance().getPubSubManager();

        if (pubSubManager != null)
        {
            LeafNode node = (LeafNode) pubSubManager.getNode(nodeId);

            String currentUserJid = XmppUtil.format2FullJid(XmppConnection.getInstance().getCurrentUserJid());

            if (XmppUtil.isFullJid(currentUserJid))
            {
                // Unsubscribes the same full JID that was computed and checked above.
                node.unsubscribe(XmppUtil.format2FullJid(XmppConnection.getInstance().getCurrentUserJid()));
            }
        }
    }

    /**
     * 获取历史订阅号消息。
     * 
     * @param nodeId
     * @throws XMPPException
     */
    public List<PubsubMessage> getHistoryPubsubMessage(String nodeId) throws XMPPException
    {
        // The IQ type stays at its default of GET, so this asks for the node's stored items.
        PubSub pubsub = new PubSub();

        pubsub.setTo(pubsubServiceNamePrefix + XmppConnection.getInstance().getServiceName());

        NodeExtension nodeExtension = new NodeExtension(PubSubElementType.ITEMS, nodeId);

        pubsub.addExtension(nodeExtension);

        PubSub replyPubSub = (PubSub) SyncPacketSend.getReply(XmppConnection.getInstance().getConnection(), pubsub);

        ItemsExtension itemsExtension = (ItemsExtension) replyPubSub.getExtension(PubSubElementType.ITEMS);

        List<PubsubMessage> pubsubMessages = new ArrayList<PubsubMessage>();

        // Returns an empty list, never null, when the reply has no items extension or no items.
        if (itemsExtension != null)
        {
            List<? extends PacketExtension> items = itemsExtension.getItems();

            if (items != null)
                for (PacketExtension item : items)
                {
                    PubsubMessage pubsubMessage = new PubsubMessage();

                    // Every message built from one reply shares the reply's packet ID and sender;
                    // the content is each item's raw XML, which callers must parse.
                    pubsubMessage.setId(replyPubSub.getPacketID());
                    pubsubMessage.setNodeId(itemsExtension.getNode());
                    pubsubMessage.setSender(replyPubSub.getFrom());
                    pubsubMessage.setContent(item.toXML());

                    pubsubMessages.add(pubsubMessage);
                }
        }

        return pubsubMessages;
    }

    /**
     * 发送服务号命令。
     * 
     * @param xmppCommand
     * @return
     * @throws XMPPException
     */
    public XmppCommand sendCommand(XmppCommand xmppCommand) throws XMPPException
    {
        Log.i(logTag, "Starting send a pubsub command, text: " + xmppCommand.getText());

        // Hands form building and the round trip to PubsubCommand and returns its resulting
        // command as is.
        PubsubCommand pubsubCommand = new PubsubCommand();

        return pubsubCommand.sendCommandForm(XmppConnection.getInstance().getConnection(), xmppCommand);
    }

    public void sendMessage(String nodeId, String content, String nodeName, String nodeServer) throws XMPPException
    {
        // A plain message to msg.pubsub.<service name>, sent without waiting for a reply; the body
        // is HTML-escaped, while the log line shows the raw content.
        Message message = new Message();

        message.setTo(manualMessageReceiverPrefix + XmppConnection.getInstance().getServiceName());
        message.setBody(TextUtils.htmlEncode(content));

        // Each node property is attached only when its value is non-empty.
        if (!StringUtil.isEmpty(nodeId))
            message.setProperty("node.id", nodeId);

        if (!StringUtil.isEmpty(nodeName))
            message.setProperty("node.name", nodeName);

        if (!StringUtil.isEmpty(nodeServer))
            message.setProperty("node.server", nodeServer);

        Log.i(logTag, "Sending a pubsub message to " + message.getTo() + ", content: " + content);

        XmppConnection.getInstance().sendPacket(message);
    }

    public <T extends Item> void publish(String nodeId, T item) throws XMPPException
    {
        PubSubManager pubSubManager = XmppConnection.getInstance().getPubSubManager();

        if (pubSubManager != null)
        {
            // Uses the same leaf-node cast as subscribe; with no PubSubManager the item is not
            // published and no error is raised.
            LeafNode leafNode = (LeafNode) pubSubManager.getNode(nodeId);

            leafNode.publish(item);
        }
    }
}
