/*
 * Routes each incoming message packet to the listeners registered for its kind. doDispatcher picks
 * one of four branches by runtime type. Each branch fetches the current listener list from
 * XmppListenerManager, logs the count and the packet's XML, then calls every listener in list
 * order on the caller's thread. The shared singleton keeps no per-message state.
 */
package com.huawei.it.w3m.im.xmpp.core.dispatcher;

import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.CommonEvent;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.PubsubMessage;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.RoomMessage;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.UserMessage;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.XmppMessage;
import com.huawei.it.w3m.im.xmpp.listener.CommonEventListener;
import com.huawei.it.w3m.im.xmpp.listener.PubsubMessageListener;
import com.huawei.it.w3m.im.xmpp.listener.RoomMessageListener;
import com.huawei.it.w3m.im.xmpp.listener.UserMessageListener;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;

/**
 * 消息事件分发器<br/>
 * 将接收到的消息分发给对应的监听器。<br/>
 * 类型分为：点对点message、群组message、pubsub message以及通用的event四种类型。<br/>
 */
public class XmppMessageDispatcher implements XmppPacketDispatcher<XmppMessage> {

	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to obtain the
	 * dispatcher.
	 */
	private static final XmppMessageDispatcher INSTANCE = new XmppMessageDispatcher();

	/**
	 * Simple class name, used as the tag for every log line this dispatcher writes.
	 */
	private final String logTag = getClass().getSimpleName();

	private XmppMessageDispatcher() {
	
	}

	public static XmppMessageDispatcher getInstance() {
		return INSTANCE;
	}

	@Override
	public void doDispatcher(XmppMessage packet) {
		// 根据不同消息分别派发
		if (packet instanceof UserMessage) {
			dispatchUserMessage((UserMessage) packet);
		} else if (packet instanceof RoomMessage) {
			dispatchRoomMessage((RoomMessage) packet);
		} else if (packet instanceof PubsubMessage) {
			dispatchPubsubMessage((PubsubMessage) packet);
		} else if (packet instanceof CommonEvent) {
			dispatchCommonEvent((CommonEvent) packet);
		}
	}

	/***
	 * 分发点对点消息
	 * 
	 * @param packet
	 *            由连接管理器自动接收的消息
	 */
	private void dispatchUserMessage(UserMessage packet) {
		// The list is fetched anew on each dispatch, so listeners added to or removed from
		// XmppListenerManager take effect for the next message.
		List<UserMessageListener> listeners = XmppListenerManager.getInstance().getUserMessageListeners();
		LogTools.i(this.logTag, "UserMessageListener Count : " + listeners.size());
		LogTools.i(this.logTag, "Start dispatcher a user message : " + packet.toXml());
		// Listeners run in list order; an exception thrown by one propagates out of doDispatcher,
		// and the remaining listeners never see the packet.
		for (UserMessageListener listener : listeners) {
			listener.onUserMessage(packet);
		}
	}

	/***
	 * 分发群组消息
	 * 
	 * @param packet
	 *            由连接管理器自动接收的消息
	 */
	private void dispatchRoomMessage(RoomMessage packet) {
		List<RoomMessageListener> listeners = XmppListenerManager.getInstance().getRoomMessageListeners();
		LogTools.i(this.logTag, "RoomMessageListener Count : " + listeners.size());
		LogTools.i(this.logTag, "Start dispatcher a room message : " + packet.toXml());
		for (RoomMessageListener listener : listeners) {
			listener.onRoomMessage(packet);
		}
	}

	/***
	 * 分发订阅发布消息
	 * 
	 * @param packet
	 *            由连接管理器自动接收的消息
	 */
	private void dispatchPubsubMessage(PubsubMessage packet) {
		List<PubsubMessageListener> listeners = XmppListenerManager.getInstance().getPubsubMessageListeners();
		LogTools.i(this.logTag, "PubsubMessageListener Count : " + listeners.size());
		LogTools.i(this.logTag, "Start dispatcher a pubsub message : " + packet.toXml());
		for (PubsubMessageListener listener : listeners) {
			listener.onPubsubMessage(packet);
		}
	}

	/***
	 * 分发通用events消息
	 * 
	 * @param packet
	 *            由连接管理器自动接收的消息
	 */
	private void dispatchCommonEvent(CommonEvent packet) {
		List<CommonEventListener> listeners = XmppListenerManager.getInstance().getCommonEventListeners();
		LogTools.i(this.logTag, "CommonEventListener Count : " + listeners.size());
		LogTools.i(this.logTag, "Start dispatcher a common event : " + packet.toXml());
		for (CommonEventListener listener : listeners) {
			listener.onEvent(packet);
		}
	}

}
