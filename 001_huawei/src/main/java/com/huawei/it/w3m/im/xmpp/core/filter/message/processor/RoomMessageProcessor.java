/*
 * Handles multi-user room traffic. Messages of unknown type or without a body are dropped. Room
 * event messages are parsed into RoomEvent objects and pushed to every RoomEventListener. Other
 * room messages become RoomMessage objects for the shared dispatcher, except echoes of the current
 * user's own messages, which are skipped.
 */
package com.huawei.it.w3m.im.xmpp.core.filter.message.processor;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.core.XmppConnection;
import com.huawei.it.w3m.im.xmpp.core.dispatcher.XmppMessageDispatcher;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.RoomMessage;
import com.huawei.it.w3m.im.xmpp.entity.room.RoomEvent;
import com.huawei.it.w3m.im.xmpp.listener.RoomEventListener;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.it.w3m.im.xmpp.util.DateUtil;
import com.huawei.it.w3m.im.xmpp.util.XmppMessageUtil;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 会议消息处理器
 */
public class RoomMessageProcessor implements IMessageProcessor {
	private final String logTag = "RoomMessageProcessor";
	
	@Override
	public void processMessage(Message message, MessageType msgType) {
		// This check comes before any parsing, so neither the event path nor the chat path ever
		// sees a null body.
		if(MessageType.UNKNOWN.equals(msgType) || message.getBody() == null){
			Log.i(logTag, "Receive an unknown type meesage: " + message.toXML());
			return;
		}
		
	    Date serverTime = null;
        Object serverTimeValue = message.getProperty("server.time");
        serverTime = DateUtil.parseDate(serverTimeValue);
        if (MessageType.EVENT_MUC.equals(msgType)) {
            // If parsing throws, the event is dropped and no listener is notified.
            try {
                RoomEvent evt = XmppMessageUtil.parseRoomEvent(message.getPacketID(), message.getBody(), serverTime);
                dispatchRoomEvent(evt);
            } catch (Exception e) {
                return;
            }
        } else {
            processChatMessage(message, msgType, serverTime);
        }
	}
	
	private void processChatMessage(Message message, MessageType msgType, Date serverTime) {
	    String sender = message.getFrom();
	    LogTools.i(logTag, "A room message received from " + sender);
	    
	    // A sender without a slash is treated as a notice from the room itself and is only logged.
	    // Otherwise the text after the last slash becomes the sender.
	    int pos = sender.lastIndexOf("/");
        if (pos == -1) {
            LogTools.d(logTag, "A room notice meesage from " + sender + ": " + message.getBody());
        } else {
            sender = sender.substring(pos+1);
            // 收到自已发的的消息
            if(sender.equalsIgnoreCase(XmppContext.getCurrent().getUserAccount()) || sender.equalsIgnoreCase(XmppConnection.getInstance().getCurrentUserAccount())){
                LogTools.d(logTag, "A room meesage from yourself: " + message.getBody());
                return ;
            }
            
            RoomMessage msg = new RoomMessage();
            msg.setId(message.getPacketID());
            
            msg.setSender(sender);
            Object senderNameCn = message.getProperty("sender.nameCn");
            if(senderNameCn instanceof String) {
            	msg.setSenderNameCn((String)senderNameCn);
            }
            Object senderNameEn = message.getProperty("sender.name");
            if(senderNameEn instanceof String) {
            	msg.setSenderNameEn((String)senderNameEn);
            }
            // The room id is derived from the full sender address, not from the trimmed sender
            // held in the local variable.
            msg.setRoomId(XmppUtil.format2RoomId(message.getFrom()));
            msg.setSendTime(serverTime);
            msg.setType(msgType);
            // The body is decoded according to the type set on the message just above.
            msg.setContent(XmppUtil.decodeMessage(message.getBody(), msg.getType()));
            XmppMessageDispatcher.getInstance().doDispatcher(msg);
        }	
	}
	
	/**
	 * A null event dispatches nothing. Otherwise the listeners run in list order on this thread.
	 */
	private void dispatchRoomEvent(RoomEvent event){
		if(event != null){
			List<RoomEventListener> list = XmppListenerManager.getInstance().getRoomEventListeners();
			LogTools.i(logTag, "RoomEventListener Count : "+list.size());
			for(RoomEventListener l : list){
				l.onEvent(event);
			}
		}
	}
}
