/*
 * Converts a one-to-one chat message into a UserMessage and passes it to the shared dispatcher.
 * Messages of unknown type or without a body are logged and dropped.
 */
package com.huawei.it.w3m.im.xmpp.core.filter.message.processor;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.core.dispatcher.XmppMessageDispatcher;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.UserMessage;
import com.huawei.it.w3m.im.xmpp.util.DateUtil;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import org.jivesoftware.smack.packet.Message;

/**
 * User消息处理器
 */
public class UserMessageProcessor implements IMessageProcessor {
	private final String logTag = "UserMessageProcessor";
	
	@Override
	public void processMessage(Message message, MessageType msgType) {
        Log.i(logTag, "Receive a meesage from " + message.getFrom());
        
		if(MessageType.UNKNOWN.equals(msgType) || message.getBody() == null){
			Log.i(logTag, "Receive an unknown type meesage: " + message.toXML());
			return;
		}
		
        UserMessage msg = new UserMessage();
        msg.setType(msgType);
        msg.setId(message.getPacketID());
        msg.setReceiver(XmppUtil.format2Account(message.getTo()));
        
        String sender = message.getFrom();
        msg.setSender(XmppUtil.format2Account(sender));
        
        // Display names are copied only when the property is a string; otherwise they stay unset.
        Object senderNameCn = message.getProperty("sender.nameCn");
        if(senderNameCn instanceof String) {
        	msg.setSenderNameCn((String)senderNameCn);
        }
        Object senderNameEn = message.getProperty("sender.name");
        if(senderNameEn instanceof String) {
        	msg.setSenderNameEn((String)senderNameEn);
        }

        // The resource after the last slash becomes the source, for example "a@host/pc" gives
        // "pc". An address with no slash, or whose only slash is at index 0, sets no source.
        int separatorIndex = sender.lastIndexOf("/");
        if (separatorIndex > 0) {
        	msg.setSource(sender.substring(separatorIndex + 1));
        }
        msg.setSendTime(DateUtil.parseDate(message.getProperty("server.time")));
        // The body is decoded according to the type set on the message first, so that setType call
        // must stay ahead of this one.
        msg.setContent(XmppUtil.decodeMessage(message.getBody(), msg.getType()));
        
        XmppMessageDispatcher.getInstance().doDispatcher(msg);
	}
}
