/*
 * Handles publish-subscribe traffic in two ways. Messages typed as pubsub events carry a JSON body
 * describing a node subscription change; this becomes a PubsubEvent that goes straight to every
 * registered PubsubEventListener. All other messages become a PubsubMessage: those whose sender
 * starts with a fixed prefix are read as manual pushes from body and properties, and the rest are
 * read from the standard pubsub event extension. The resulting message is dispatched only when it
 * has content. Configuration events found in the extension are sent to listeners as UPDATE events
 * instead.
 */
package com.huawei.it.w3m.im.xmpp.core.filter.message.processor;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.core.dispatcher.XmppMessageDispatcher;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.PubsubMessage;
import com.huawei.it.w3m.im.xmpp.entity.pubsub.PubsubEvent;
import com.huawei.it.w3m.im.xmpp.entity.pubsub.PubsubEventType;
import com.huawei.it.w3m.im.xmpp.listener.PubsubEventListener;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.it.w3m.im.xmpp.util.DateUtil;
import com.huawei.it.w3m.im.xmpp.util.StringUtil;
import com.huawei.w3.mobile.core.utility.LogTools;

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
 * Pubsub 消息处理器
 */
public class PubsubMessageProcessor implements IMessageProcessor {
	private final String logTag = "UserMessageProcessor";	
	/**
	 * A sender address starting with this prefix marks the message as a manual push rather than a
	 * node publication.
	 */
	private final String manualPubsubMessageSenderPrefix = "hxadmin";
	
	@Override
	public void processMessage(Message message, MessageType msgType) {
	    // The server time is parsed once here and used by both branches.
	    Date serverTime = null;
	    Object serverTimeValue = message.getProperty("server.time");
	    serverTime = DateUtil.parseDate(serverTimeValue);
	    
		if(MessageType.EVENT_PUBSUB.equals(msgType)){
			Log.i(logTag, "Receive a pubsub event meesage: " + message.toXML());
			  
			// Any exception while parsing or handling the JSON body ends processing of this
			// message with nothing dispatched.
			try {
				JSONObject jsonContent = new JSONObject(message.getBody());
				processPubsubEventMessage(message.getPacketID(),jsonContent, serverTime);
			} catch (Exception e) {
			}
        }else{
		    boolean isManualPushing = message.getFrom().startsWith(manualPubsubMessageSenderPrefix);
		    PubsubMessage pubsubMessage;
		    if (isManualPushing) {
		        pubsubMessage = parseManualPubsubMessage(message);
		    } else {
		        pubsubMessage = parsePubsubMessage(message);
		    }
		    
		    // Only messages with non-null content reach the dispatcher. For a configuration event,
		    // the listeners have already been notified by this point.
		    pubsubMessage.setSendTime(serverTime);
	        if (pubsubMessage.getContent() == null) {
	            LogTools.i(logTag, "MessageFilter got a null content pubsub message.");
	        } else {
	            XmppMessageDispatcher.getInstance().doDispatcher(pubsubMessage);
	        }
        }
	}
	
	/**
	 * Expects a body like
	 * {"node":{"nodeId":..,"operator":..,"subscription":{"action":..,"username":..}}}. It stops
	 * silently when node, nodeId, subscription or action is missing, when nodeId is empty, or when
	 * getByValue returns null for the action. Operator and username are optional and are set only
	 * when non-empty.
	 */
	private void processPubsubEventMessage(String messageId, JSONObject content, Date timestamp) throws JSONException{
		if(content.has("node")){
			JSONObject nodeObject = content.getJSONObject("node");
			if(nodeObject == null || !nodeObject.has("nodeId") || !nodeObject.has("subscription")){
				return;
			}
			String nodeId = nodeObject.getString("nodeId");
			JSONObject subscription = nodeObject.getJSONObject("subscription");
			
			if(StringUtil.isEmpty(nodeId) || subscription == null || !subscription.has("action")){
				return;
			}
			
			PubsubEventType type = PubsubEventType.getByValue(subscription.getString("action"));
			if(type != null){
				PubsubEvent event = new PubsubEvent(messageId, nodeId, type, timestamp);
				if(nodeObject.has("operator")){
					String triggerAccount = nodeObject.getString("operator");
					if(!StringUtil.isEmpty(triggerAccount)){
						event.setTriggerAccount(triggerAccount);
					}
				}
				
				if(subscription.has("username")){
					String alteredUserAccount = subscription.getString("username");
					if(!StringUtil.isEmpty(alteredUserAccount)){
						event.setAlteredUserAccount(alteredUserAccount);
					}
				}
				
				dispatchPubsubEvent(event);
			}
		}
	}
	
	/**
	 * Shared base for both parse paths. It keeps the raw XML and copies the packet id, sender and
	 * receiver addresses as they are.
	 */
	private PubsubMessage getPubsubMessageByXmppMessagePacket(Message packet) {
	    PubsubMessage pubsubMessage = new PubsubMessage(packet.toXML());
        pubsubMessage.setId(packet.getPacketID());
        pubsubMessage.setSender(packet.getFrom());
        pubsubMessage.setReceiver(packet.getTo());
        return pubsubMessage;
	}
	
    /**
     * Manual pushes use the body as content and take the node id and a display sender from
     * properties. A non-empty "sender.name" replaces the address set by the base method.
     */
    private PubsubMessage parseManualPubsubMessage(Message packet) {
        LogTools.i(logTag, "MessageFilter got a manual pubsub message.");
        
        PubsubMessage pubsubMessage = getPubsubMessageByXmppMessagePacket(packet);
        pubsubMessage.setIsManual(true);
        pubsubMessage.setContent(packet.getBody());
        
        String nodeId = (String)packet.getProperty("pubsub_nodeId");
        if (!StringUtil.isEmpty(nodeId)) {
            pubsubMessage.setNodeId(nodeId);
        }
        
        String sender = (String)packet.getProperty("sender.name");
        if (!StringUtil.isEmpty(sender)) {
            pubsubMessage.setSender(sender);
        }
        
        // "server.time" may be a Long or a numeric string, for example "1000" becomes a Date one
        // second after the epoch. Other types, or a string Long.valueOf rejects, leave serverTime
        // null and the server time unset.
        Long serverTime = null;
        try {
            Object sourceServerTime = packet.getProperty("server.time");
            if (sourceServerTime instanceof Long) {
                serverTime = (Long)sourceServerTime;
            } else if (sourceServerTime instanceof String) {
                serverTime = Long.valueOf((String)sourceServerTime);
            }
        } catch (Exception e) {
            // 不赋值
        }
        if (serverTime != null) {
            pubsubMessage.setServerTime(new Date(serverTime));
        }
        
        return pubsubMessage;
    }
	
	private PubsubMessage parsePubsubMessage(Message packet) {
        LogTools.i(logTag, "MessageFilter got a pubsub message.");
        
        PubsubMessage pubsubMessage = getPubsubMessageByXmppMessagePacket(packet);
        pubsubMessage.setIsManual(false);
        
        EventElement event = null;
        // The extension is looked up by the pubsub event namespace. If the lookup or cast throws,
        // event stays null and only the base fields are set.
        try {
            event = (EventElement) packet.getExtension("http://jabber.org/protocol/pubsub#event");
        } catch (Exception e) {}
        if (event != null) {
            NodeExtension eventExtension = event.getEvent();
            if (eventExtension != null) {
                if (eventExtension instanceof ConfigurationEvent) {
                    processPubsubConfigurationEventExtension((ConfigurationEvent)eventExtension);
                } else if (eventExtension instanceof ItemsExtension) {
                    parsePubsubMessageItems(pubsubMessage, (ItemsExtension)eventExtension);
                }
            }
        }
        
        return pubsubMessage;
    }
	
	/**
	 * Configuration changes carry no payload; a non-empty node id is turned into an UPDATE event
	 * for the listeners.
	 */
	private void processPubsubConfigurationEventExtension(ConfigurationEvent eventExtension) {
		String nodeId = eventExtension.getNode();
		if(!StringUtil.isEmpty(nodeId)){
			PubsubEvent evt = new PubsubEvent(nodeId, PubsubEventType.UPDATE);
			dispatchPubsubEvent(evt);
		}
	}
	
	/**
	 * Listeners are called one after another on the calling thread, so an exception from one skips
	 * the rest.
	 */
	private void dispatchPubsubEvent(PubsubEvent event){
		LogTools.d(logTag, "MessageFilter got a event pubsub message.");
		List<PubsubEventListener> listeners = XmppListenerManager.getInstance().getPubsubEventListeners();
		for(PubsubEventListener l : listeners){
			l.onEvent(event);
		}
	}
	
	/**
	 * Only the first item is read and any further items in the same notification are ignored. A
	 * PayloadItem replaces the packet id with its own item id and supplies the content.
	 */
	private void parsePubsubMessageItems(PubsubMessage pubsubMessage, ItemsExtension eventExtension) {
        LogTools.i(logTag, "MessageFilter got a items pubsub message.");
        
        pubsubMessage.setNodeId(eventExtension.getNode());
        
        if (eventExtension.getItems() != null && eventExtension.getItems().size() > 0) {
            Object obj = eventExtension.getItems().get(0);
            if (obj instanceof PayloadItem) {
                @SuppressWarnings("rawtypes")
                PayloadItem payloadItem = (PayloadItem)obj;
                pubsubMessage.setId(payloadItem.getId());
                String content = getContent((SimplePayload)payloadItem.getPayload());
                pubsubMessage.setContent(content);
            }
        }
    }
	
	/**
	 * Keeps the span from the first '{' to the last '}' of the payload XML, for example
	 * "<x>{"a":1}</x>" gives {"a":1}. Without such a span the whole XML is kept, and a null
	 * payload gives an empty string.
	 */
	private String getContent(SimplePayload sp) {
        String content = "";
        if (sp != null) {
            content = sp.toXML();
            // 从XML中截取JSON内容
            int start = content.indexOf('{');
            int end = content.lastIndexOf('}');
            if (start >= 0 && end > start) {
                content = content.substring(start, end + 1);
            }
        }
        return content;
    }
}
