/*
 * Sends one-to-one chat messages and chat-state changes through the XmppConnection singleton. Each
 * outgoing message uses the caller's id as its packet id and carries an encoded body, a
 * content_type property and the sender's display name. It also requests a delivery receipt and is
 * then handed to the connection, which throws unless it is connected and authenticated.
 */
package huawei.w3.xmpp.core;

import android.util.Log;

import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.util.XmppUtil;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class XmppChat {

	/**
	 * Returns false without throwing in two cases: when no chat-state manager exists yet (it is
	 * only set once addAllDefaultListeners runs after login), or when setting the state fails,
	 * which is logged.
	 */
	public boolean changeChatState(ChatState state, Chat chat) {
		boolean result = false;
		ChatStateManager mChatStateManager = XmppConnection.getInstance()
				.getChatStateManager();
		if (mChatStateManager != null) {
			try {
				mChatStateManager.setCurrentState(state, chat);
				result = true;
			} catch (Exception e) {
				Log.e(getClass().getName(), e.toString());
			}
		}
		return result;
	}

	public void sendMessage(String xjid, String xuid, String body,
			MessageType messageType) throws XMPPException {
		Log.i(getClass().getSimpleName(), "Starting send a message, packetId: " + xuid);
		Message message = new Message();
		message.setPacketID(xuid);
		message.setType(Message.Type.chat);
		message.setTo(XmppUtil.format2FullJid(xjid));

		// A null type is sent as UNKNOWN, so both the body encoding and the content_type property
		// always get a value.
		messageType = messageType == null ? MessageType.UNKNOWN : messageType;
		message.setBody(XmppUtil.encodeMessage(body, messageType));
		message.setProperty("content_type",
				messageType.getValue());

		XmppUser currentUser = XmppContext.getInstance().getXmppUser();
		// The display name falls back to the account when the current user has no name set.
		String senderName = (currentUser.getName() == null) ? currentUser
				.getAccount() : currentUser.getName();
		message.setProperty("sender.name", senderName);

		// The receipt request is added before sending so that it travels inside the packet.
		DeliveryReceiptManager.addDeliveryReceiptRequest(message);

		XmppConnection.getInstance().sendPacket(message);
	}

}
