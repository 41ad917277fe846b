package com.huawei.it.w3m.im.xmpp.core.filter.message.processor;

import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息处理器接口
 */
public interface IMessageProcessor {
	
	/** 处理消息
	 * @param message
	 */
	void processMessage(Message message, MessageType msgType);
}
