/*
 * Routes each incoming Message to one of four processors. The choice depends on the packet's XMPP
 * type, its "content_type" property, and the sender and receiver addresses. Error messages are
 * only logged. The filter creates each processor the first time it is needed and keeps it in a
 * field, so later messages on the same filter instance reuse it.
 */
package com.huawei.it.w3m.im.xmpp.core.filter.message;

import com.huawei.it.w3m.im.xmpp.core.filter.PacketFilter;
import com.huawei.it.w3m.im.xmpp.core.filter.message.processor.CommonEventProcessor;
import com.huawei.it.w3m.im.xmpp.core.filter.message.processor.PubsubMessageProcessor;
import com.huawei.it.w3m.im.xmpp.core.filter.message.processor.RoomMessageProcessor;
import com.huawei.it.w3m.im.xmpp.core.filter.message.processor.UserMessageProcessor;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.utility.LogTools;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息处理类
 */
public class MessageFilter implements PacketFilter<Message> {

    /**
     * Each field stays null until its process method is first called, and after that it holds the
     * reused instance.
     */
    private CommonEventProcessor commonEventProcessor;
    private UserMessageProcessor userMessageProcessor;
    private RoomMessageProcessor roomMessageProcessor;
    private PubsubMessageProcessor pubsubMessageProcessor;
    
    @Override
    public void doFilter(Message packet) {
        // error
        if (Message.Type.error.equals(packet.getType())) {
            LogTools.e("MessageFilter", "MessageFilter got an error message, message id = " + packet.getPacketID());
        } else {
            // The content type is checked before the XMPP type, so common events go to the common
            // processor and call-center events go to the pubsub processor whatever their XMPP
            // type.
            MessageType msgType = MessageType.getByValue((String)packet.getProperty("content_type"));
            if (MessageType.EVENT_COMMON.equals(msgType)) {
                processCommonEvent(packet, msgType);
			} else if (MessageType.EVENT_CALLCENTER.equals(msgType)) {
				processPubsubMessage(packet, msgType);
			} else if (Message.Type.chat.equals(packet.getType())) {
                // Within chat-type messages, a MUC content type goes to the room processor. A
                // pubsub content type, or a sender accepted by isPubSubCCJid, goes to pubsub.
                // Everything else is handled as a one-to-one user message.
                if (MessageType.EVENT_MUC.equals(msgType)) {
                    processRoomMessage(packet, msgType);
                } else {
                    if (MessageType.EVENT_PUBSUB.equals(msgType)) {
                        processPubsubMessage(packet, msgType);
                    } else {
                        if (XmppUtil.isPubSubCCJid(packet.getFrom())) {
                            processPubsubMessage(packet, msgType);
                        } else {
                            processUserMessage(packet, msgType);
                        }
                    }
                }
            // group chat
            } else if (Message.Type.groupchat.equals(packet.getType()) || MessageType.EVENT_MUC.equals(msgType)) {
                // Reached for groupchat messages, and also for any other non-error, non-chat type
                // whose content type is MUC.
                processRoomMessage(packet, msgType);
            } else {
                // The remaining types, such as normal or headline, go to pubsub only when the
                // sender or content type marks them as pubsub and isFullJid accepts the recipient;
                // otherwise nothing handles the message.
                if ((XmppUtil.isPubSubJid(packet.getFrom()) || MessageType.EVENT_PUBSUB.equals(msgType)) && XmppUtil.isFullJid(packet.getTo())) {
                    processPubsubMessage(packet, msgType);
                }
            }
        }
    }
    
    /**
     * Same pattern as the three methods below: create the processor on the first call, then
     * delegate the message and its resolved type.
     */
    public void processCommonEvent(Message message, MessageType msgType) {
    	if (commonEventProcessor == null) {
    		commonEventProcessor = new CommonEventProcessor();
    	}
    	
    	commonEventProcessor.processMessage(message, msgType);
    }

    public void processUserMessage(Message message, MessageType msgType) {
        if (userMessageProcessor == null) {
            userMessageProcessor = new UserMessageProcessor();
        }

        userMessageProcessor.processMessage(message, msgType);
    }

    public void processRoomMessage(Message message, MessageType msgType) {
        if (roomMessageProcessor == null) {
            roomMessageProcessor = new RoomMessageProcessor();
        }

        roomMessageProcessor.processMessage(message, msgType);
    }

    public void processPubsubMessage(Message message, MessageType msgType) {
        if (pubsubMessageProcessor == null) {
            pubsubMessageProcessor = new PubsubMessageProcessor();
        }

        pubsubMessageProcessor.processMessage(message, msgType);
    }
    
}
