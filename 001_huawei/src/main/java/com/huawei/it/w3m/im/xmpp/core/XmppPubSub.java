/*
 * Sends publish-subscribe requests and call-center messages over the shared XmppConnection.
 * setIsReceiveMessage builds a subscription-options IQ that switches delivery on or off for one
 * node, sendCommand hands a command to PubsubCommand and returns its reply, and sendMessage sends
 * a chat message to a fixed call-center account.
 */
package com.huawei.it.w3m.im.xmpp.core;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.common.XmppConfig;
import com.huawei.it.w3m.im.xmpp.core.pubsub.command.PubsubCommand;
import com.huawei.it.w3m.im.xmpp.core.pubsub.option.PubsubOptionsExtension;
import com.huawei.it.w3m.im.xmpp.entity.XmppCommand;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.SyncPacketSend;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class XmppPubSub {

	private final String logTag = getClass().getSimpleName();

	private final String pubsubServiceNamePrefix = "pubsub.";
	
	private final String manualMessageReceiverPrefix = "msg.pubsub.";
	
	private final String callCenterMessageReceiver = "hxadmin";

	public void setIsReceiveMessage(String nodeId, boolean isRecv)
			throws XMPPException {
		FormField fField = new FormField("pubsub#deliver");
		// Delivery is expressed as "1" for on and "0" for off in the single submitted field.
		fField.addValue(isRecv ? "1" : "0");

		DataForm dataForm = new DataForm(Form.TYPE_SUBMIT);
		dataForm.addField(fField);
		Form optionForm = new Form(dataForm);

		PubSub pubsub = new PubSub();
		pubsub.setType(IQ.Type.SET);
		// The IQ goes to "pubsub." plus the service name, for example pubsub.example.com.
		pubsub.setTo(pubsubServiceNamePrefix
				+ XmppConnection.getInstance().getServiceName());

		PubsubOptionsExtension options = new PubsubOptionsExtension(nodeId);
		// The options apply to the current user's own subscription to nodeId.
		options.setSubscriberJid(XmppConnection.getInstance()
				.getCurrentUserJid());
		options.setOptionsForm(optionForm);
		pubsub.addExtension(options);

		// getReply blocks until the server answers and throws XMPPException on an error reply or
		// timeout; the reply itself is not used.
		SyncPacketSend.getReply(XmppConnection.getInstance().getConnection(),
				pubsub);
	}

	public XmppCommand sendCommand(XmppCommand cmd) throws XMPPException{
		Log.i(logTag, "Starting send a pubsub command, text: "+ cmd.getText());
		PubsubCommand pubsubCommand = new PubsubCommand();
		return pubsubCommand.sendCommandForm(XmppConnection.getInstance()
				.getConnection(), cmd);
	}

	public void sendMessage(String messageId,String nodeId,String content,String appInfo,MessageType type,boolean isCallCenter) throws XMPPException{
		// Only the call-center path sends anything; with isCallCenter false the method returns
		// without sending.
		if(isCallCenter){
			Message message = new Message();
			message.setPacketID(messageId);
			message.setType(Message.Type.chat);
			// A null type is reported as UNKNOWN in the content_type property.
			message.setProperty("content_type",
					type == null ? MessageType.UNKNOWN.getValue() : type.getValue());
			message.setProperty("sender.appName",
					XmppConfig.DEFAULT.getResourceName());
			message.setTo(XmppUtil.format2SimpleJid(callCenterMessageReceiver));
			message.setBody(XmppUtil.encodeMessage(content, type));
			// The node id and a call-center flag go as properties so the receiving side can tell
			// which node the message concerns.
			message.setProperty("pubsub_nodeId",
					nodeId);
			message.setProperty("pubsub_callcenter_flag", true);
			message.setProperty("channel", "hxp");
			message.setProperty("appInfo", appInfo);
			
			// A delivery receipt is requested before sending, and the packet id set above
			// identifies that receipt.
			DeliveryReceiptManager.addDeliveryReceiptRequest(message);
			Log.i(logTag, "Sending a pubsub message to "+ message.getTo()+", content: "+content );
			XmppConnection.getInstance().sendPacket(message);
		}
	}
}
