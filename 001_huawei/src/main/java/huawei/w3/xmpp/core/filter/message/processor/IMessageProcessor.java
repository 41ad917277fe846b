/*
 * Common contract for the user, room and pubsub processors that MessageFilter chooses between.
 */
package huawei.w3.xmpp.core.filter.message.processor;

import huawei.w3.xmpp.entity.packet.messsage.MessageType;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息处理器
 * 
 */
public interface IMessageProcessor {

	void processMessage(Message message, MessageType type);

}
