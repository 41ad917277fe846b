/*
 * Moves contact presence packets onto mHandler's thread and starts a SubscribeEventHandler for the
 * sender of each subscription request or approval. onUserPresence only posts the packet; the
 * Handler callback checks its type and calls handlerAddContacts.
 */
package huawei.w3.chat.listener;

import android.os.Handler;
import android.os.Message;

import huawei.w3.MainActivity;
import huawei.w3.chat.listener.handler.SubscribeEventHandler;
import huawei.w3.xmpp.entity.packet.presence.UserPresence;
import huawei.w3.xmpp.listener.UserPresenceListener;

/**
 * 联系人监听
 */
public class W3sUserPresenceListener implements UserPresenceListener
{
    
    /**
     * Uses the Looper of the thread that creates the listener; a message whose obj is not a
     * UserPresence is ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        
        @Override
        public boolean handleMessage(Message msg)
        {
            Object obj = msg.obj;
            if (obj instanceof UserPresence)
            {
                UserPresence userPresence = (UserPresence) obj;
                dispatchUserEvent(userPresence);
            }
            
            return false;
        }
    });
    
    private MainActivity mContext;
    
    public W3sUserPresenceListener(MainActivity context)
    {
        mContext = context;
    }
    
    private void dispatchUserEvent(UserPresence userPresence)
    {
        
        // A request (SUBSCRIBE) and an approval (SUBSCRIBED) both save the sender; other types
        // are dropped. getType must not return null, because switching on a null enum throws.
        switch (userPresence.getType())
        {
            case SUBSCRIBE:
            case SUBSCRIBED:
                handlerAddContacts(userPresence.getSender());
                break;
            
            default:
                break;
        }
        
    }
    
    /**
     * 添加联系人
     */
    private void handlerAddContacts(String senderJid)
    {
        // A new handler is created for each call, so two presences from one contact lead to two
        // separate executions.
        SubscribeEventHandler handlerSubscribeEvent = new SubscribeEventHandler(mContext);
        handlerSubscribeEvent.execute(senderJid);
        
    }
    
    
    @Override
    public void onUserPresence(UserPresence userPresence)
    {
        Message m = mHandler.obtainMessage();
        m.obj = userPresence;
        m.sendToTarget();
        
    }
    
}
