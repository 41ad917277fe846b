/*
 * Callback interface through which a UserPresence is handed to a receiver.
 */
package huawei.w3.xmpp.listener;

import huawei.w3.xmpp.entity.packet.presence.UserPresence;

public interface UserPresenceListener {
    void onUserPresence(UserPresence presence);
}
