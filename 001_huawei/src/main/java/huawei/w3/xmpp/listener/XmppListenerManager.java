/*
 * Holds the callback registries for connection status, user and room messages, room events, pubsub
 * events and messages, and presence, in one eagerly created singleton. Registration and removal
 * run under the instance lock. The getters return the live CopyOnWriteArrayList without locking,
 * so a dispatcher can iterate a list while other threads register or remove listeners; each
 * iteration sees a snapshot. Null listeners are ignored on add. init resets every list to empty.
 * The constructor also runs init, so the lists are never null.
 */
package huawei.w3.xmpp.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppListenerManager {

    // 维护xmpp的连接状态监听器
    private CopyOnWriteArrayList<XmppStatusListener> xmppStatusListeners;

    // 维护用户个人消息监听器
    private CopyOnWriteArrayList<UserMessageListener> userMessageListeners;

    // 维护用户群组消息监听器
    private CopyOnWriteArrayList<RoomMessageListener> roomMessageListeners;

    //维护用户群组事件监听器
    private CopyOnWriteArrayList<RoomEventListener> roomEventListeners;

    //维护订阅节点事件监听器
    private CopyOnWriteArrayList<PubsubEventListener> pubsubEventListeners;

    //维护订阅节点消息监听器
    private CopyOnWriteArrayList<PubsubMessageListener> pubsubMessageListeners;

    //维护普通type 无body Presence listener
    private CopyOnWriteArrayList<UserPresenceListener> userPresenceListeners;

    /**
     * Private, so getInstance is the only way to reach the manager; init fills all seven lists
     * before INSTANCE is published.
     */
    private XmppListenerManager() {
    	init();
    }

    /**
     * Public and callable again: it replaces all seven lists, dropping every listener registered
     * so far. A caller that already holds a list from a getter keeps the old one.
     */
    public synchronized void init() {
    	xmppStatusListeners = new CopyOnWriteArrayList<XmppStatusListener>();
    	userMessageListeners = new CopyOnWriteArrayList<UserMessageListener>();
    	roomMessageListeners = new CopyOnWriteArrayList<RoomMessageListener>();
    	roomEventListeners = new CopyOnWriteArrayList<RoomEventListener>();
    	pubsubEventListeners = new CopyOnWriteArrayList<PubsubEventListener>();
    	pubsubMessageListeners = new CopyOnWriteArrayList<PubsubMessageListener>();
    	userPresenceListeners = new CopyOnWriteArrayList<UserPresenceListener>();
    }

    /**
     * Created during class initialization, which the JVM runs once under its own lock, so
     * getInstance needs no synchronization.
     */
    private final static XmppListenerManager INSTANCE = new XmppListenerManager();

    public static XmppListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Appends to the existing list, so several status listeners can coexist; the same listener
     * added twice is stored twice.
     */
    public synchronized void addXmppStatusListener(XmppStatusListener listener) {
        if (null != listener) {
            xmppStatusListeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry; a listener that is absent, or null, leaves the list
     * unchanged.
     */
    public synchronized void removeXmppStatusListener(XmppStatusListener listener) {
        xmppStatusListeners.remove(listener);
    }

    public synchronized void addUserMessageListener(UserMessageListener listener) {
        if (null != listener) {
            userMessageListeners = new CopyOnWriteArrayList<UserMessageListener>();
            userMessageListeners.add(listener);
        }
    }

    public synchronized void removeUserMessageListener(UserMessageListener listener) {
        userMessageListeners.remove(listener);
    }

    public synchronized void addRoomMessageListener(RoomMessageListener listener) {
        if (null != listener) {
        	roomMessageListeners = new CopyOnWriteArrayList<RoomMessageListener>();
        	roomMessageListeners.add(listener);
        }
    }

    public synchronized void removeRoomMessageListener(RoomMessageListener listener) {
        roomMessageListeners.remove(listener);
    }

    public synchronized void addRoomEventListener(RoomEventListener listener) {
        if (null != listener) {
        	roomEventListeners = new CopyOnWriteArrayList<RoomEventListener>();
        	roomEventListeners.add(listener);
        }
    }

    public synchronized void removeRoomEventListener(RoomEventListener listener) {
    	roomEventListeners.remove(listener);
    }

    public synchronized void addPubsubEventListener(PubsubEventListener listener) {
    	if (null != listener) {
    		pubsubEventListeners = new CopyOnWriteArrayList<PubsubEventListener>();
    		pubsubEventListeners.add(listener);
        }
    }

    public synchronized void removePubsubEventListener(PubsubEventListener listener) {
    	pubsubEventListeners.remove(listener);
    }

    public synchronized void addPubsubMessageListener(PubsubMessageListener listener) {
    	if (null != listener) {
    		pubsubMessageListeners = new CopyOnWriteArrayList<PubsubMessageListener>();
    		pubsubMessageListeners.add(listener);
        }
    }

    public synchronized void removePubsubMessageListener(PubsubMessageListener listener) {
    	pubsubMessageListeners.remove(listener);
    }

    public synchronized void addUserPresenceListener(UserPresenceListener listener){
        if(null!=listener){
            userPresenceListeners = new CopyOnWriteArrayList<UserPresenceListener>();
            userPresenceListeners.add(listener);
        }
    }

    public synchronized void removeUserPresenceListener(UserPresenceListener listener){
        userPresenceListeners.remove(listener);
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it affect the
     * registry.
     */
    public List<XmppStatusListener> getXmppStatusListeners() {
        return xmppStatusListeners;
    }

    public List<UserMessageListener> getUserMessageListeners() {
        return userMessageListeners;
    }

    public List<RoomMessageListener> getRoomMessageListeners() {
        return roomMessageListeners;
    }

    /**
     * Unlike the other getters, this one exposes the concrete CopyOnWriteArrayList type.
     */
    public CopyOnWriteArrayList<RoomEventListener> getRoomEventListeners() {
		return roomEventListeners;
	}

	public List<PubsubEventListener> getPubsubEventListeners() {
		return pubsubEventListeners;
	}

	public List<PubsubMessageListener> getPubsubMessageListeners() {
		return pubsubMessageListeners;
	}

	public List<UserPresenceListener> getUserPresenceListeners(){
	    return userPresenceListeners;
	}
}
