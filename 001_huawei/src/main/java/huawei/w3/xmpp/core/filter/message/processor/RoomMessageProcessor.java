/*
 * Handles group chat traffic. MUC event messages become RoomEvent objects passed to the room event
 * listeners, and ordinary room messages become RoomMessage objects passed to the message
 * dispatcher. Messages of UNKNOWN type, or without a body, are only logged. The send time comes
 * from the "server.time" property, with the local clock as fallback.
 */
package huawei.w3.xmpp.core.filter.message.processor;

import android.util.Log;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.core.dispatcher.XmppMessageDispatcher;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.listener.RoomEventListener;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.util.XmppMessageUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 群消息处理器
 * 
 */
public class RoomMessageProcessor implements IMessageProcessor {

	private final String logTag = "RoomMessageProcessor";

	@Override
	public void processMessage(Message message, MessageType type) {
		if (MessageType.UNKNOWN.equals(type) || message.getBody() == null) {
			Log.i(logTag, "Receive an unknown type meesage: " + message.toXML());
			return;
		}

		Long longTime = null;
		// Any failure leaves longTime null, so the local clock is used. This includes a missing
		// property, because Long.valueOf on a null String throws NumberFormatException.
		try {
			String serverTime = (String) message.getProperty("server.time");
			longTime = Long.valueOf(serverTime);
		}
		catch (Exception e) {
		}

		Date sendTime = null;
		if (longTime == null) {
			sendTime = new Date();
		}
		else {
			sendTime = new Date(longTime);
		}

		if (MessageType.EVENT_MUC.equals(type)) {
			try {
				// Parse errors and listener exceptions are both swallowed by the catch below, so a
				// malformed event body is dropped without a log entry.
				RoomEvent roomEvent = XmppMessageUtil.parseRoomEvent(
						message.getPacketID(), message.getBody(), sendTime);
				dispatchRoomEvent(roomEvent);
			}
			catch (Exception e) {
			}
		}
		else {
			this.processChatMessage(message, type, sendTime);
		}
	}

	private void processChatMessage(Message message, MessageType type,
			Date sendTime) {
		String fullJid = message.getFrom();
		LogTools.i(logTag, "A room message received from " + fullJid);

		// The sender's nick is the text after the last slash. For example, "room@service/nick"
		// gives sender "nick" and room JID "room@service".
		int indexOfSeperator = fullJid.lastIndexOf("/");

		// A from address without a resource is the room itself, so its notices are logged and
		// never dispatched.
		if (indexOfSeperator == -1) { // 来自房间的系统通知
			LogTools.d(logTag, "A room notice meesage from " + fullJid + ": " + message.getBody());
		}
		else { // 来自房间成员的消息
			String sender = fullJid.substring(indexOfSeperator + 1);
			RoomMessage roomMessage = new RoomMessage();
			roomMessage.setId(message.getPacketID());
			roomMessage.setSender(sender);
			roomMessage.setRoomJid(fullJid.substring(0, indexOfSeperator));
			roomMessage.setSendTime(sendTime);
			roomMessage.setType(type);

			// Decoding depends on the message type, which is why setType must run before this
			// call.
			String content = XmppUtil.decodeMessage(message.getBody(),
					roomMessage.getType());
			roomMessage.setContent(content);

			XmppMessageDispatcher.getInstance().doDispatcher(roomMessage);
		}
	}

	/**
	 * 处理群事件
	 */
	private void dispatchRoomEvent(RoomEvent event) {
		// A null result from parseRoomEvent is dropped here without notifying any listener.
		if (event != null) {
			List<RoomEventListener> listeners = XmppListenerManager
					.getInstance().getRoomEventListeners();
			LogTools.i(logTag,
					"RoomEventListener Count : " + listeners.size());
			for (RoomEventListener listener : listeners) {
				listener.onEvent(event);
			}
		}
	}

}
