/*
 * Registers one set of chat listeners with the shared XmppListenerManager and later removes that
 * same set. initChatMessageListenerManager builds the listeners and adds them.
 * doDestroyChatMessageListenerManager removes exactly the instances kept in the fields, so it must
 * run after init and on the same object. User, room and pubsub messages all go through
 * startUpdateNewMsgTask into ChatManager. Presence, pubsub events and room events go to their own
 * listener classes, and connection status only reaches the activity on a conflict.
 */
package huawei.w3.chat.listener;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.MainActivity;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.xmpp.entity.XmppStatus;
import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.entity.packet.messsage.UserMessage;
import huawei.w3.xmpp.entity.packet.messsage.XmppMessage;
import huawei.w3.xmpp.listener.PubsubMessageListener;
import huawei.w3.xmpp.listener.RoomMessageListener;
import huawei.w3.xmpp.listener.UserMessageListener;
import huawei.w3.xmpp.listener.UserPresenceListener;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.listener.XmppStatusListener;

/**
 * 聊天消息监听管理类，统一添加删除监听
 */
public class ChatMessageListenerManager {

    private final String LOG = ChatMessageListenerManager.class.getSimpleName();
    /**
     * Activity handed to the presence, pubsub and room listeners and used to show the conflict
     * dialog.
     */
    private MainActivity mContext;
    private XmppListenerManager xmppListenerManager;
    private UserMessageListener userMsgListener;
    private RoomMessageListener roomMsgListener;
    private PubsubMessageListener pubsubMsgListener;
    private UserPresenceListener userPresenceListener;
    private XmppStatusListener statusListener;
    private W3sPubsubEventListener w3sPubsubEventListener;
    private W3sRoomEventListener w3sRoomEventListener;
    
    public ChatMessageListenerManager(MainActivity context)
    {
        mContext = context;
    }
    
    public void initChatMessageListenerManager()
    {
        LogTools.d(LOG, "[initXmppMessageManager]");
        // The manager is a process-wide singleton, so the registrations made below stay active
        // until doDestroyChatMessageListenerManager removes them.
        xmppListenerManager = XmppListenerManager.getInstance();
        userMsgListener = new UserMessageListener()
        {
            @Override
            public void onUserMessage(UserMessage userMessage)
            {
                startUpdateNewMsgTask(userMessage);
            }
            
        };
        roomMsgListener = new RoomMessageListener()
        {
            @Override
            public void onRoomMessage(RoomMessage roomMessage)
            {
                startUpdateNewMsgTask(roomMessage);
            }
            
        };
        
        pubsubMsgListener = new PubsubMessageListener()
        {
            @Override
            public void onPubsubMessage(PubsubMessage pubsubMessage)
            {
                startUpdateNewMsgTask(pubsubMessage);
            }
            
        };
        
        userPresenceListener = new W3sUserPresenceListener(mContext);
        statusListener = new XmppStatusListener()
        {
            
            @Override
            public void onStatus(XmppStatus status)
            {
                // A null status and any status other than CONNECTION_CONFLICT are ignored; only a
                // conflict asks the activity to show its dialog.
                if (null != status)
                {
                    if (status == XmppStatus.CONNECTION_CONFLICT)
                    {
                        mContext.showConflictDialog();
                    }
                }
            }
        };
        w3sPubsubEventListener = new W3sPubsubEventListener(mContext);
        w3sRoomEventListener = new W3sRoomEventListener(mContext);
        xmppListenerManager.addUserMessageListener(userMsgListener);
        xmppListenerManager.addRoomMessageListener(roomMsgListener);
        xmppListenerManager.addPubsubMessageListener(pubsubMsgListener);
        xmppListenerManager.addUserPresenceListener(userPresenceListener);
        xmppListenerManager.addPubsubEventListener(w3sPubsubEventListener);
        xmppListenerManager.addXmppStatusListener(statusListener);
        xmppListenerManager.addRoomEventListener(w3sRoomEventListener);
    }
    
    public void doDestroyChatMessageListenerManager()
    {
        LogTools.d(LOG, "[doDestroyXmppMessageManager]");
        // Null only when init was never called; then nothing was registered and the method just
        // logs.
        if (xmppListenerManager != null)
        {
            xmppListenerManager.removeUserMessageListener(userMsgListener);
            xmppListenerManager.removeRoomMessageListener(roomMsgListener);
            xmppListenerManager.removePubsubMessageListener(pubsubMsgListener);
            xmppListenerManager.removeUserPresenceListener(userPresenceListener);
            xmppListenerManager.removeXmppStatusListener(statusListener);
            xmppListenerManager.removePubsubEventListener(w3sPubsubEventListener);
            xmppListenerManager.removeRoomEventListener(w3sRoomEventListener);
        }
    }
    
    /**
     * Every incoming message type arrives here. One with null content is dropped and the rest are
     * added to the ChatManager singleton. The message itself must be non-null, since getContent is
     * called on it after logging.
     */
    private void startUpdateNewMsgTask(XmppMessage message)
    {    
        LogTools.d(LOG, " startUpdateNewMsgTask message ---> " + message);
        if (null != message.getContent())
        {
            ChatManager chat = ChatManager.getInstance();
            chat.add(message);
        }
    }
}
