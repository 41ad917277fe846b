/*
 * Callback interface through which a PubsubMessage is handed to a receiver.
 */
package huawei.w3.xmpp.listener;

import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;

public interface PubsubMessageListener {
    void onPubsubMessage(PubsubMessage message);
}
