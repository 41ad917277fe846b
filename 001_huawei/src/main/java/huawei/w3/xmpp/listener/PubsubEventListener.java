/*
 * Callback interface through which a PubsubEvent is delivered to onUpdate.
 */
package huawei.w3.xmpp.listener;

import huawei.w3.xmpp.entity.pubsub.PubsubEvent;

public interface PubsubEventListener {
    void onUpdate(PubsubEvent event);
}
