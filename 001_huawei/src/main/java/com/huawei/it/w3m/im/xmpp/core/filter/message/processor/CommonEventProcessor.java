/*
 * Turns a message flagged as a common event into a CommonEvent and hands it to the shared
 * dispatcher. It copies the packet id, the receiver and sender accounts, the optional display
 * names, the sender's resource, the server time and the decoded body.
 */
package com.huawei.it.w3m.im.xmpp.core.filter.message.processor;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.core.dispatcher.XmppMessageDispatcher;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.CommonEvent;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.util.DateUtil;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import org.jivesoftware.smack.packet.Message;

/**
 * 公共通知事件处理器
 */
public class CommonEventProcessor implements IMessageProcessor {
	private final String logTag = "CommonEventProcessor";

	@Override
	public void processMessage(Message message, MessageType msgType) {
        Log.i(logTag, "Receive a common event meesage from " + message.getFrom());
        
        CommonEvent evt = new CommonEvent();
        evt.setType(msgType);
        evt.setId(message.getPacketID());
        evt.setReceiver(XmppUtil.format2Account(message.getTo()));
        
        String sender = message.getFrom();
        evt.setSender(XmppUtil.format2Account(sender));
        
        // Name properties are copied only when they are strings; a missing property or any other
        // type leaves the field unset.
        Object senderNameCn = message.getProperty("sender.nameCn");
        if(senderNameCn instanceof String) {
        	evt.setSenderNameCn((String)senderNameCn);
        }
        Object senderNameEn = message.getProperty("sender.name");
        if(senderNameEn instanceof String) {
        	evt.setSenderNameEn((String)senderNameEn);
        }

        // The text after the last slash becomes the source, for example "a@host/mobile" gives
        // "mobile". An address with no slash, or whose only slash is at index 0, sets no source.
        int separatorIndex = sender.lastIndexOf("/");
        if (separatorIndex > 0) {
        	evt.setSource(sender.substring(separatorIndex + 1));
        }
        evt.setSendTime(DateUtil.parseDate(message.getProperty("server.time")));
        // The body is decoded according to the type set on the event a few lines earlier.
        evt.setContent(XmppUtil.decodeMessage(message.getBody(), evt.getType()));
        XmppMessageDispatcher.getInstance().doDispatcher(evt);
	}

}
