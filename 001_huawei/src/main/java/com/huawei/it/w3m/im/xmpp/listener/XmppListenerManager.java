/*
 * Holds, in one eagerly created instance, a listener list for each XMPP callback kind: connection
 * status, user and room messages, room and pubsub events, pubsub messages, user presence and
 * common events. Register and remove methods are synchronized on the instance. Status listeners
 * accumulate, while every other add method swaps in a fresh list holding only the new listener, so
 * those kinds have at most one listener at a time. Getters return the live list objects, and
 * CopyOnWriteArrayList iteration works on a snapshot, so a loop over a list is not disturbed by a
 * concurrent add or remove.
 */
package com.huawei.it.w3m.im.xmpp.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * xmpp监听管理类
 */
public class XmppListenerManager {

    /**
     * Created during class initialization, so getInstance needs no locking and always returns this
     * same object.
     */
    private static final XmppListenerManager INSTANCE = new XmppListenerManager();
    
    private CopyOnWriteArrayList<XmppStatusListener> xmppStatusListeners;
    
    private CopyOnWriteArrayList<UserMessageListener> userMessageListeners;
    
    private CopyOnWriteArrayList<RoomMessageListener> roomMessageListeners;
    
    private CopyOnWriteArrayList<RoomEventListener> roomEventListeners;
    
    private CopyOnWriteArrayList<PubsubEventListener> pubsubEventListeners;
    
    private CopyOnWriteArrayList<PubsubMessageListener> pubsubMessageListeners;
    
    private CopyOnWriteArrayList<UserPresenceListener> userPresenceListeners;
    
    private CopyOnWriteArrayList<CommonEventListener> commonEventListeners;
    
    private XmppListenerManager() {
        init();
    }
    
    /**
     * Replaces all eight lists with new empty ones, which unregisters every listener. Lists
     * fetched from the getters before the call keep their old contents, because only the fields
     * are reassigned.
     */
    public synchronized void init() {
        xmppStatusListeners = new CopyOnWriteArrayList<XmppStatusListener>();
        userMessageListeners = new CopyOnWriteArrayList<UserMessageListener>();
        roomMessageListeners = new CopyOnWriteArrayList<RoomMessageListener>();
        roomEventListeners = new CopyOnWriteArrayList<RoomEventListener>();
        pubsubEventListeners = new CopyOnWriteArrayList<PubsubEventListener>();
        pubsubMessageListeners = new CopyOnWriteArrayList<PubsubMessageListener>();
        userPresenceListeners = new CopyOnWriteArrayList<UserPresenceListener>();
        commonEventListeners = new CopyOnWriteArrayList<CommonEventListener>();
    }
    
    /**
     * 获取单例对象
     * 
     * @return
     */
    public static XmppListenerManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * 添加XMPP状态监听
     * 
     * @param listener
     */
    public synchronized void addXmppStatusListener(XmppStatusListener listener) {
        // A null listener is silently ignored. The same listener added twice is stored twice,
        // since add does no duplicate check.
        if (listener != null) {
        	xmppStatusListeners.add(listener);
        }
    }

    /**
     * 删除
     * 
     * @param listener
     */
    public synchronized void removeXmppStatusListener(XmppStatusListener listener) {
    	// Removes only the first equal occurrence; a listener that was never added, or null,
    	// leaves the list unchanged.
    	xmppStatusListeners.remove(listener);
    }
    
    /**
     * 添加,替换已有的监听
     * 
     * @param listener
     */
    public synchronized void addUserMessageListener(UserMessageListener listener) {
        if (listener != null) {
        	// Assigning a new list instead of clearing the old one drops any earlier listener.
        	// After adding a and then b, the list is [b], and a later removeUserMessageListener(a)
        	// does nothing. A list fetched from getUserMessageListeners before this call still
        	// holds only a, so a cached reference goes stale.
        	userMessageListeners = new CopyOnWriteArrayList<UserMessageListener>();
        	userMessageListeners.add(listener);
        }
    }
    
    /**
     * 删除
     * 
     * @param listener
     */
    public synchronized void removeUserMessageListener(UserMessageListener listener) {
    	userMessageListeners.remove(listener);
    }
    
    /**
     * 添加,替换已有的监听
     * 
     * @param listener
     */
    public synchronized void addRoomMessageListener(RoomMessageListener listener) {
        if (listener != null) {
        	// Same replace-not-append rule: only the most recently added room message listener
        	// stays registered.
        	roomMessageListeners = new CopyOnWriteArrayList<RoomMessageListener>();
        	roomMessageListeners.add(listener);
        }
    }
    
    /**
     * 删除
     * 
     * @param listener
     */
    public synchronized void removeRoomMessageListener(RoomMessageListener listener) {
    	roomMessageListeners.remove(listener);
    }
    
    /**
     * 添加,替换已有的监听
     * 
     * @param listener
     */
    public synchronized void addRoomEventListener(RoomEventListener listener) {
        if (listener != null) {
        	// Replaces the whole list, so only one room event listener is registered at a time.
        	roomEventListeners = new CopyOnWriteArrayList<RoomEventListener>();
        	roomEventListeners.add(listener);
        }
    }
    
    /**
     * 删除
     * 
     * @param listener
     */
    public synchronized void removeRoomEventListener(RoomEventListener listener) {
    	roomEventListeners.remove(listener);
    }
    
    /**
     * 添加订阅事件监听回调接口
     * 替换已有的回调
     * @param listener
     */
    public synchronized void addPubsubEventListener(PubsubEventListener listener) {
        if (listener != null) {
        	// Replaces the whole list, so the newest pubsub event listener displaces any earlier
        	// one.
        	pubsubEventListeners = new CopyOnWriteArrayList<PubsubEventListener>();
        	pubsubEventListeners.add(listener);
        }
    }

    /**
     * 移除订阅事件监听回调接口
     * 
     * @param listener
     */
    public synchronized void removePubsubEventListener(PubsubEventListener listener) {
        pubsubEventListeners.remove(listener);
    }

    /**
     * 添加Pubsub消息监听回调,替换已有的回调
     * 
     * @param listener
     */
    public synchronized void addPubsubMessageListener(PubsubMessageListener listener) {
        if (listener != null) {
        	// Replaces the whole list, so only one pubsub message listener stays registered.
        	pubsubMessageListeners = new CopyOnWriteArrayList<PubsubMessageListener>();
        	pubsubMessageListeners.add(listener);
        }
    }
    
    /**
     * 移除Pubsub消息监听回调
     * 
     * @param listener
     */
    public synchronized void removePubsubMessageListener(PubsubMessageListener listener) {
    	pubsubMessageListeners.remove(listener);
    }
    
    /**
     * 添加用户在线状态监听回调,替换已有的回调
     * 
     * @param listener
     */
    public synchronized void addUserPresenceListener(UserPresenceListener listener) {
        if (listener != null) {
        	// Replaces the whole list, so only the latest user presence listener remains.
        	userPresenceListeners = new CopyOnWriteArrayList<UserPresenceListener>();
        	userPresenceListeners.add(listener);
        }
    }
    
    /**
     * 移除用户在线状态监听回调
     * 
     * @param listener
     */
    public synchronized void removeUserPresenceListener(UserPresenceListener listener) {
    	userPresenceListeners.remove(listener);
    }
    
    /**
     * 添加通用事件回调,替换已有的回调
     * 
     * @param listener
     */
    public synchronized void addCommonEventListener(CommonEventListener listener) {
        if (listener != null) {
        	// Replaces the whole list, so only one common event listener is registered at a time.
        	commonEventListeners = new CopyOnWriteArrayList<CommonEventListener>();
        	commonEventListeners.add(listener);
        }
    }
    
    /**
     * 移除通用事件监听回调
     * 
     * @param listener
     */
    public synchronized void removeCommonEventListener(CommonEventListener listener) {
    	commonEventListeners.remove(listener);
    }

    /**
     * @return the xmppStatusListeners
     */
    public List<XmppStatusListener> getXmppStatusListeners() {
        // Returns the live field, so adding to or removing from the returned list changes the
        // registrations directly. After init or a replacing add, the field points to a new list
        // and this earlier reference no longer reflects the registrations.
        return xmppStatusListeners;
    }

    /**
     * @return the userMessageListeners
     */
    public List<UserMessageListener> getUserMessageListeners() {
        return userMessageListeners;
    }

    /**
     * @return the roomMessageListeners
     */
    public List<RoomMessageListener> getRoomMessageListeners() {
        return roomMessageListeners;
    }

    /**
     * @return the roomEventListeners
     */
    public CopyOnWriteArrayList<RoomEventListener> getRoomEventListeners() {
        // Unlike most getters here, this exposes the concrete CopyOnWriteArrayList type; it is
        // still the live field, not a copy.
        return roomEventListeners;
    }

    /**
     * @return the pubsubEventListeners
     */
    public List<PubsubEventListener> getPubsubEventListeners() {
        return pubsubEventListeners;
    }

    /**
     * @return the pubsubMessageListeners
     */
    public List<PubsubMessageListener> getPubsubMessageListeners() {
        return pubsubMessageListeners;
    }

    /**
     * @return the userPresenceListeners
     */
    public List<UserPresenceListener> getUserPresenceListeners() {
        return userPresenceListeners;
    }
    
    /**
     * @return the commonEventListeners
     */
    public CopyOnWriteArrayList<CommonEventListener> getCommonEventListeners() {
    	return commonEventListeners;
    }
    
}
