/*
 * Turns pubsub traffic into node events for registered listeners, or into PubsubMessage objects
 * for the message dispatcher. processMessage first derives a send time from the "server.time"
 * property and falls back to the local clock. An EVENT_PUBSUB body is then parsed as JSON that
 * describes a subscription change. Other messages are built from packet properties and the body
 * when the sender starts with "msg.pubsub", or otherwise from the standard pubsub#event extension.
 * Configuration-change extensions become UPDATE events, and a message is dispatched only when it
 * ends up with non-null content.
 */
package huawei.w3.xmpp.core.filter.message.processor;

import android.util.Log;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.core.dispatcher.XmppMessageDispatcher;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.entity.pubsub.PubsubEvent;
import huawei.w3.xmpp.entity.pubsub.PubsubEventType;
import huawei.w3.xmpp.listener.PubsubEventListener;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.pubsub.ConfigurationEvent;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理PubSub的接收信息
 * 
 */
public class PubsubMessageProcessor implements IMessageProcessor
{
    private final String logTag = "UserMessageProcessor";

    /**
     * Sender prefix for messages whose node data and content arrive as packet properties and body
     * rather than as a pubsub#event extension.
     */
    private final String manualPubsubMessageSenderPrefix = "msg.pubsub";

    @Override
    public void processMessage(Message message, MessageType type)
    {
        String serverTime = null;
        try
        {
            // Any failure reading the property, such as a value that is not a String, leaves
            // serverTime null.
            serverTime = (String) message.getProperty("server.time");
        }
        catch (Exception e)
        {
        }
        Long longTime = null;
        Date sendTime = null;

        if (serverTime != null)
        {
            try
            {
                // The text is read as epoch milliseconds for new Date(long). Text such as "abc"
                // throws NumberFormatException, which is swallowed, so the local time is used
                // instead.
                longTime = Long.valueOf(serverTime);
            }
            catch (Exception e)
            {
            }
        }

        if (longTime == null)
        {
            sendTime = new Date();
        }
        else
        {
            sendTime = new Date(longTime.longValue());
        }

        if (MessageType.EVENT_PUBSUB.equals(type))
        {
            Log.i(logTag, "Receive a pubsub event meesage: " + message.toXML());

            JSONObject nodeJson = null;
            try
            {
                // Any exception here is swallowed and the event is dropped without a log entry.
                // This covers a body that is not a JSON object, a null body and JSON of the wrong
                // shape.
                nodeJson = new JSONObject(message.getBody());
                processPubsubEventMessage(message.getPacketID(), nodeJson, sendTime);
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            PubsubMessage pubMessage = null;
            // The parser is chosen by sender prefix alone. Both parsers return a non-null
            // PubsubMessage, so setSendTime below always has a target.
            boolean isManualPubsubMsg = message.getFrom().startsWith(manualPubsubMessageSenderPrefix);
            if (isManualPubsubMsg)
            {
                pubMessage = parseManualPubsubMessage(message);
            }
            else
            {
                pubMessage = parsePubsubMessage(message);
            }
            pubMessage.setSendTime(sendTime);

            // parsePubsubMessage leaves content unset for configuration events and for item lists
            // without a PayloadItem, so such messages may stop here with only a log line.
            if (pubMessage.getContent() == null)
            {
                LogTools.i(logTag, "MessageFilter got a null content pubsub message.");
            }
            else
            {
                XmppMessageDispatcher.getInstance().doDispatcher(pubMessage);
            }
        }
    }

    /**
     * Expects a body shaped like {"node":{"nodeId":..., "subscription":{"action":...,
     * "username":...}, "operator":...}}. nodeId and subscription.action are required, while
     * operator and username are copied only when non-empty. A body without a top-level "node" key
     * is ignored, and so is an action that PubsubEventType.getByValue maps to null.
     */
    private void processPubsubEventMessage(String packetId, JSONObject nodeJson, Date sendTime)
            throws JSONException
    {
        if (nodeJson.has("node"))
        {
            nodeJson = nodeJson.getJSONObject("node");
            if (nodeJson == null || !(nodeJson.has("nodeId") && nodeJson.has("subscription")))
            {
                return;
            }

            String nodeId = nodeJson.getString("nodeId");
            // A subscription value that is not a JSON object makes org.json throw JSONException,
            // which the caller swallows.
            JSONObject subscription = nodeJson.getJSONObject("subscription");
            if (!StringUtil.isEmpty(nodeId) && subscription != null && subscription.has("action"))
            {
                PubsubEventType pubsubEventType = PubsubEventType.getByValue(subscription.getString("action"));
                if (pubsubEventType != null)
                {
                    PubsubEvent event = new PubsubEvent(packetId, nodeId, pubsubEventType, sendTime);
                    if (nodeJson.has("operator"))
                    {
                        String triggerAccount = nodeJson.getString("operator");
                        if (!StringUtil.isEmpty(triggerAccount))
                        {
                            event.setTriggerAccount(triggerAccount);
                        }
                    }
                    if (subscription.has("username"))
                    {
                        String alteredUserAccount = subscription.getString("username");
                        if (!StringUtil.isEmpty(alteredUserAccount))
                        {
                            event.setAlteredUserAccount(alteredUserAccount);
                        }
                    }
                    dispatchPubsubEvent(event);
                }
            }
        }
    }

    /**
     * Fills the fields shared by both parsers: raw packet XML, packet id, sender and receiver.
     */
    private PubsubMessage getPubsubMessageByXmppMessagePacket(Message xmppPacket)
    {
        PubsubMessage pubMessage = new PubsubMessage(xmppPacket.toXML());
        pubMessage.setId(xmppPacket.getPacketID());
        pubMessage.setSender(xmppPacket.getFrom());
        pubMessage.setReceiver(xmppPacket.getTo());

        return pubMessage;
    }

    /**
     * 解析不规范消息
     */
    private PubsubMessage parseManualPubsubMessage(Message xmppPacket)
    {
        LogTools.i(logTag, "MessageFilter got a manual pubsub message.");

        PubsubMessage pubsubMessage = getPubsubMessageByXmppMessagePacket(xmppPacket);

        pubsubMessage.setIsManual(true);
        pubsubMessage.setContent(xmppPacket.getBody());
        // The body is taken as content verbatim. The node.id, node.name and node.server properties
        // are then applied to the node id in that order, and each non-empty value replaces the one
        // before it.
        String mainId = (String) xmppPacket.getProperty("node.id");
        if (!StringUtil.isEmpty(mainId))
        {
            pubsubMessage.setNodeId(mainId);
        }
        String mainName = (String) xmppPacket.getProperty("node.name");
        if (!StringUtil.isEmpty(mainName))
        {
            pubsubMessage.setNodeId(mainName);
        }
        String mainServer = (String) xmppPacket.getProperty("node.server");
        if (!StringUtil.isEmpty(mainServer))
        {
            pubsubMessage.setNodeId(mainServer);
        }
        return pubsubMessage;
    }

    private PubsubMessage parsePubsubMessage(Message xmppPacket)
    {
        LogTools.i(logTag, "MessageFilter got a pubsub message.");

        PubsubMessage pubsubMessage = getPubsubMessageByXmppMessagePacket(xmppPacket);

        pubsubMessage.setIsManual(false);

        // 获取JSON格式的消息
        EventElement eventExt = null;
        try
        {
            // The extension is looked up by the pubsub#event namespace. A lookup error or failed
            // cast leaves eventExt null, and the message returns with only the common fields set.
            eventExt = (EventElement) xmppPacket.getExtension("http://jabber.org/protocol/pubsub#event");
        }
        catch (Exception e)
        {
        }
        if (eventExt != null)
        {
            NodeExtension nodeExtension = eventExt.getEvent();
            if (nodeExtension != null)
            {
                if (nodeExtension instanceof ConfigurationEvent)
                {
                    // A configuration change notifies the listeners but does not set content on
                    // the returned message, so processMessage does not dispatch it.
                    processPubsubConfigurationEventExtension((ConfigurationEvent) nodeExtension);
                }
                else if (nodeExtension instanceof ItemsExtension)
                {
                    parsePubsubMessageItems(pubsubMessage, (ItemsExtension) nodeExtension);
                }
            }
        }

        return pubsubMessage;
    }

    /**
     * 处理配置变更消息
     * 
     * @param event 配置事件
     */
    private void processPubsubConfigurationEventExtension(ConfigurationEvent event)
    {
        String nodeId = event.getNode();
        // Only a non-empty node id produces an UPDATE event. It is built without the packet id or
        // send time that the JSON-based events carry.
        if (!StringUtil.isEmpty(nodeId))
        {
            PubsubEvent pubsubEvent = new PubsubEvent(nodeId, PubsubEventType.UPDATE);
            dispatchPubsubEvent(pubsubEvent);
        }
    }

    /**
     * 处理pubsub事件
     */
    private void dispatchPubsubEvent(PubsubEvent event)
    {
        LogTools.d(logTag, "MessageFilter got a event pubsub message.");

        // Listeners run in list order on the calling thread. An exception from one of them skips
        // the rest, and on the JSON path that exception is then swallowed by processMessage.
        List<PubsubEventListener> listeners = XmppListenerManager.getInstance().getPubsubEventListeners();
        for (PubsubEventListener listener : listeners)
        {
            listener.onUpdate(event);
        }
    }

    /**
     * 处理发布消息
     */
    private void parsePubsubMessageItems(PubsubMessage pubsubMessage, ItemsExtension nodeExt)
    {
        LogTools.i(logTag, "MessageFilter got a items pubsub message.");

        // The node id is set even when the items list turns out to be empty.
        pubsubMessage.setNodeId(nodeExt.getNode());

        if (nodeExt.getItems() == null || nodeExt.getItems().size() <= 0)
        {
            return;
        }
        // Only the first item is read: with three published items, the id and content come from
        // item 0 and the other two are ignored. An item that is not a PayloadItem leaves the id
        // and content unchanged.
        Object itemObj = nodeExt.getItems().get(0);
        if (itemObj instanceof PayloadItem)
        {
            PayloadItem<?> nodeItem = (PayloadItem<?>) itemObj;
            pubsubMessage.setId(nodeItem.getId());
            // The payload must be a SimplePayload for this cast to succeed.
            String content = getContent((SimplePayload) nodeItem.getPayload());
            pubsubMessage.setContent(content);
        }
    }

    /*
     * 返回格式为JSON
     */
    private String getContent(SimplePayload simplePayload)
    {
        // Cuts the payload XML down to the span from the first '{' to the last '}'. For example,
        // <entry>{"a":{"b":1}}</entry> yields {"a":{"b":1}}. Without braces in that order the
        // whole XML is kept. A null payload yields an empty string, which still counts as non-null
        // content for dispatch.
        String content = "";
        if (simplePayload != null)
        {
            content = simplePayload.toXML();
            int firstIndexOfBrace = content.indexOf('{');
            int lastIndexOfBrace = content.lastIndexOf('}');
            if (firstIndexOfBrace >= 0 && lastIndexOfBrace > firstIndexOfBrace)
            {
                content = content.substring(firstIndexOfBrace, lastIndexOfBrace + 1);
            }
        }
        return content;
    }
}
