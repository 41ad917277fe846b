/*
 * Group-chat message that adds a room id, name, info, chat log count and breakpoint string to
 * XmppMessage. It compares by message id alone and can be cloned.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.messsage;

/**
 * 群组消息
 * 
 * @Description: 群组发出去的消息
 */
public class RoomMessage extends XmppMessage implements Cloneable{
    private static final long serialVersionUID = -6072343564535611982L;

    public RoomMessage() {
        super();
    }

    public RoomMessage(String xmlElement) {
        super(xmlElement);
    }

    private String roomId;

    private String roomName;

    private String roomInfo;

    private String chatLogCount;

    /*断点*/
    private String breakPoint;

    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof RoomMessage))return false;
        RoomMessage other = (RoomMessage)o;
        // Only getId() decides equality, compared with ==, so the room fields never affect it.
        // Anything that is not a RoomMessage, including null, is unequal.
        if(getId() == other.getId()) {
            return true;
        }
        return false;
    }
    
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public String getChatLogCount() {
        return chatLogCount;
    }

    public void setChatLogCount(String chatLogCount) {
        this.chatLogCount = chatLogCount;
    }

    public String getBreakPoint() {
        return breakPoint;
    }

    public void setBreakPoint(String breakPoint) {
        this.breakPoint = breakPoint;
    }

    @Override
    public RoomMessage clone() throws CloneNotSupportedException {
        // Delegates to super.clone and narrows the result to RoomMessage so callers need no cast.
        // Cloneable is declared so that, if the call reaches Object.clone, it copies the fields
        // instead of throwing CloneNotSupportedException.
        RoomMessage msg = (RoomMessage) super.clone();
        return msg;
    }
}
