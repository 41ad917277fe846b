/*
 * A Smack ChatManagerListener whose constructor takes a MessageListener and whose chatCreated
 * callback gets each new chat and whether it was created locally.
 */
package huawei.w3.xmpp.core.listener;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

public class XmppChatManagerListener implements ChatManagerListener {
    
    public XmppChatManagerListener(MessageListener messageListener) {
    
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
    }
    
}
