/*
 * Routes each incoming message that is not an error to one of three processors, choosing by its
 * XMPP type, its "content_type" property, its sender and its receiver. Error messages are only
 * logged. Each processor is created on first use and then reused by this filter for later
 * messages.
 */
package huawei.w3.xmpp.core.filter.message;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.core.filter.PacketFilter;
import huawei.w3.xmpp.core.filter.message.processor.PubsubMessageProcessor;
import huawei.w3.xmpp.core.filter.message.processor.RoomMessageProcessor;
import huawei.w3.xmpp.core.filter.message.processor.UserMessageProcessor;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.util.XmppUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;

/**
 * 过滤IM消息
 */
public class MessageFilter implements PacketFilter<Message> {

	private UserMessageProcessor userMessageProcessor;

	private RoomMessageProcessor roomMessageProcessor;

	private PubsubMessageProcessor pubsubMessageProcessor;

	@Override
	public void doFilter(Message message) {

		if (Type.error.equals(message.getType())) {
			LogTools.e("MessageFilter", "MessageFilter got an error message, message id = "
					+ message.getPacketID());
		}
		else {
			String contentType = (String) message.getProperty("content_type");
			MessageType msgType = MessageType.getByValue(contentType);
			// Chat messages are split further by content type: a MUC event goes to the room
			// processor even though it arrived as chat, a pubsub event goes to the pubsub
			// processor, and anything else goes to the user processor.
			if (Type.chat.equals(message.getType())) {//来自用户的普通消息
				if (MessageType.EVENT_MUC.equals(msgType)) {
					processRoomMessage(message, msgType);
				}
				else if (MessageType.EVENT_PUBSUB.equals(msgType)) {
					processPubsubMessage(message, msgType);
				}
				else {
					processUserMessage(message, msgType);
				}
			}
			else if (Type.groupchat.equals(message.getType())
					|| MessageType.EVENT_MUC.equals(msgType)) {
				// Reached for groupchat messages, or for a MUC event whose type is neither chat
				// nor error.
				processRoomMessage(message, msgType);
			}
			else if (XmppUtil.isPubSubJid(message.getFrom())
					|| MessageType.EVENT_PUBSUB.equals(msgType)) {
				// Pubsub messages addressed to a bare JID are dropped, and only a full JID
				// receiver is processed. Messages that match no branch, such as a normal message
				// from an ordinary sender with no event content type, are dropped silently.
				if (XmppUtil.isFullJid(message.getTo())) {
					processPubsubMessage(message, msgType);
				}
			}
		}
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

	public void processPubsubMessage(Message message, MessageType messageType) {
		if (pubsubMessageProcessor == null) {
			pubsubMessageProcessor = new PubsubMessageProcessor();
		}

		pubsubMessageProcessor.processMessage(message, messageType);
	}
}
