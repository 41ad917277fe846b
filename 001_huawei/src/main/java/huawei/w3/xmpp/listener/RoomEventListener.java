/*
 * Callback interface through which a RoomEvent is handed to a receiver.
 */
package huawei.w3.xmpp.listener;

import huawei.w3.xmpp.entity.room.RoomEvent;

public interface RoomEventListener {
    void onEvent(RoomEvent event);
}
