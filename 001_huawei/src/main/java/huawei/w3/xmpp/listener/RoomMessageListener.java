/*
 * Callback interface through which a RoomMessage is handed to a receiver.
 */
package huawei.w3.xmpp.listener;

import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;

public interface RoomMessageListener {
    void onRoomMessage(RoomMessage message);
}
