/*
 * Holds one group chat event as a plain bean, filled through either the five-argument constructor
 * or the setters. Nothing here checks or copies the values, so a RoomEvent is only as complete as
 * the code that built it.
 */
package com.huawei.it.w3m.im.xmpp.entity.room;

import com.huawei.it.w3m.im.xmpp.entity.BaseEntity;

import java.util.Date;
import java.util.List;

/**
 * One group chat event (invitation, removal, exit, owner change, rename, destroy): the room, who
 * triggered it, whom it concerns, when, and a text.
 */
public class RoomEvent extends BaseEntity {

    private static final long serialVersionUID = 5221454256734546252L;

    private String id;

    private String roomId;

    private String roomName;

    private RoomEventType type;

    private String triggerAccount;

    private List<String> alteredUserAccounts;

    private Date sendTime;

    private String message;

    public RoomEvent() {
    }

    /**
     * Sets id, roomId, triggerAccount, type and message; roomName, alteredUserAccounts and
     * sendTime stay null until their setters run. The parameters take triggerAccount before type,
     * which is the reverse of the field order.
     */
    public RoomEvent(String id, String roomId, String triggerAccount, RoomEventType type, String message) {
        this.id = id;
        this.roomId = roomId;
        this.triggerAccount = triggerAccount;
        this.type = type;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public RoomEventType getType() {
        return type;
    }

    public void setType(RoomEventType type) {
        this.type = type;
    }

    public String getTriggerAccount() {
        return triggerAccount;
    }

    public void setTriggerAccount(String triggerAccount) {
        this.triggerAccount = triggerAccount;
    }

    public List<String> getAlteredUserAccounts() {
        return alteredUserAccounts;
    }

    /**
     * Keeps the caller's list itself, and the getter returns that same list. Later changes made
     * through either reference show in this event.
     */
    public void setAlteredUserAccounts(List<String> alteredUserAccounts) {
        this.alteredUserAccounts = alteredUserAccounts;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
