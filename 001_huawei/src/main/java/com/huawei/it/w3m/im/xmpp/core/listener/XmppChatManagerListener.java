/*
 * Receives Smack chat-creation callbacks and does nothing with them; the message listener passed
 * to the constructor is not stored.
 */
package com.huawei.it.w3m.im.xmpp.core.listener;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

public class XmppChatManagerListener implements ChatManagerListener {

    public XmppChatManagerListener(MessageListener xmppMessageListener) {
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
    }
}
