/*
 * Describes one group chat event as a serializable value object. An event is built field by field,
 * through the five-argument constructor, or by fromJson. The fields carry no checks, so any of
 * them may be null. The offline flag reads false unless it is set.
 */
package huawei.w3.xmpp.entity.room;

import com.huawei.mjet.core.parser.json.JsonUtils;

import huawei.w3.xmpp.entity.BaseEntity;

import java.util.Date;
import java.util.List;

/**
 * One group chat event (invitation, removal, exit, owner change, rename, destroy): the room, who
 * triggered it, whom it concerns, when, and a text. Offline events were fetched from history.
 */
public class RoomEvent extends BaseEntity {

	private static final long serialVersionUID = 5221454256734546252L;
	private String id; // 事件ID
	private String roomJid; // 群JID
	private String roomName; // 群名称
	private RoomEventType type; // 事件类型
	private String triggerAccount; // 触发事件的账号
	private List<String> alteredUserAccounts; // 事件影响的用户账号
	private Date sendTime; // 发送时间
	private String message; // 事件描述
	private boolean offline; // 是否离线事件

	public RoomEvent() {
	}

	/**
	 * Sets only the id, room JID, trigger account, type and message. roomName, alteredUserAccounts
	 * and sendTime stay null, and offline stays false, until their setters are called.
	 */
	public RoomEvent(String id, String roomJid, String triggerAccount, RoomEventType type, String message) {
		this.id = id;
		this.roomJid = roomJid;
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

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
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

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	/**
	 * 从JSON转成RoomEvent对象
	 */
	public static RoomEvent fromJson(String json) {
		// Leaves the whole mapping from JSON to RoomEvent to JsonUtils.parseJson2Object. Whatever
		// that helper returns for malformed or empty input is passed straight back to the caller
		// unchanged.
		return JsonUtils.parseJson2Object(json, RoomEvent.class);
	}
}
