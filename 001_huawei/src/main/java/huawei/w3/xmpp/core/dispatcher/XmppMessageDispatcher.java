/*
 * Routes an incoming message packet to listeners according to its concrete subtype. User, room and
 * pubsub messages each go to their own listener list, which is fetched from the shared listener
 * manager at dispatch time. Each dispatch logs the listener count and the packet's XML, then calls
 * every listener in list order on the caller's thread. Messages of any other subtype are dropped
 * without a log line. A single instance is created eagerly and handed out by getInstance.
 */
package huawei.w3.xmpp.core.dispatcher;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.entity.packet.messsage.UserMessage;
import huawei.w3.xmpp.entity.packet.messsage.XmppMessage;
import huawei.w3.xmpp.listener.PubsubMessageListener;
import huawei.w3.xmpp.listener.RoomMessageListener;
import huawei.w3.xmpp.listener.UserMessageListener;
import huawei.w3.xmpp.listener.XmppListenerManager;

import java.util.List;

/**
 * XMPP Message Packet Dispatcher.
 * <p/>
 * 
 */
public class XmppMessageDispatcher implements XmppPacketDispatcher<XmppMessage> {

    /** Singleton Instance */
    private static final XmppMessageDispatcher INSTANCE = new XmppMessageDispatcher();

    /**
     * Taken from the runtime class's simple name, so log lines are tagged "XmppMessageDispatcher".
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Private so INSTANCE stays the only instance created through code.
     */
    private XmppMessageDispatcher() {
    }

    /**
     * Return Singleton Instance
     *
     * @return XmppMessageDispatcher
     */
    public static XmppMessageDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Do Dispatcher based on Message type.
     *
     * @param packet
     */
    @Override
    public void doDispatcher(XmppMessage packet) {
        // A null packet fails every instanceof test and is ignored without error.
        if (packet instanceof UserMessage) {
            dispatchUserMessage((UserMessage) packet);
        } else if (packet instanceof RoomMessage) {
            dispatchRoomMessage((RoomMessage) packet);
        } else if (packet instanceof PubsubMessage) {
            dispatchPubsubMessage((PubsubMessage) packet);
        }
    }

    private void dispatchUserMessage(UserMessage userMessage) {
        // The list is read on every call, so a listener registered later receives only messages
        // dispatched after it was added; an empty list means the message is just logged.
        List<UserMessageListener> listeners = XmppListenerManager.getInstance().getUserMessageListeners();
        LogTools.i(logTag, "UserMessageListener Count : " + listeners.size());
        LogTools.i(logTag, "Start dispatcher a user message : " + userMessage.toXml());
        // A listener that throws ends the loop, so listeners after it miss this message and the
        // exception reaches the caller of doDispatcher.
        for (UserMessageListener listener : listeners) {
            listener.onUserMessage(userMessage);
        }
    }

    private void dispatchRoomMessage(RoomMessage roomMessage) {
        // Same steps as for user messages, but with the room listener list.
        List<RoomMessageListener> listeners = XmppListenerManager.getInstance().getRoomMessageListeners();
        LogTools.i(logTag, "RoomMessageListener Count : " + listeners.size());
        LogTools.i(logTag, "Start dispatcher a room message : " + roomMessage.toXml());
        for (RoomMessageListener listener : listeners) {
            listener.onRoomMessage(roomMessage);
        }
    }

    private void dispatchPubsubMessage(PubsubMessage pubsubMessage) {
        // Same steps as for user messages, but with the pubsub listener list.
        List<PubsubMessageListener> listeners = XmppListenerManager.getInstance().getPubsubMessageListeners();
        LogTools.i(logTag, "PubsubMessageListener Count : " + listeners.size());
        LogTools.i(logTag, "Start dispatcher a pubsub message : " + pubsubMessage.toXml());
        for (PubsubMessageListener listener : listeners) {
            listener.onPubsubMessage(pubsubMessage);
        }
    }
}
