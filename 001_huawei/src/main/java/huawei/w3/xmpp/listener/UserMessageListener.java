/*
 * Callback interface through which a UserMessage is handed to a receiver.
 */
package huawei.w3.xmpp.listener;

import huawei.w3.xmpp.entity.packet.messsage.UserMessage;

public interface UserMessageListener {
    void onUserMessage(UserMessage message);
}
