/*
 * Data holder for one publish-subscribe event: node, event kind, the account that triggered it,
 * the account it affected, send time and message text. Instances come from one of three
 * constructors or from fromJson, and are then filled through setters. Nothing is validated, so any
 * field may be null.
 */
package huawei.w3.xmpp.entity.pubsub;

import com.huawei.mjet.core.parser.json.JsonUtils;

import huawei.w3.xmpp.entity.BaseEntity;

import java.util.Date;

public class PubsubEvent extends BaseEntity {

	private static final long serialVersionUID = 5221454256734546251L;
	private String id; // 事件ID
	private String nodeId; // 节点ID
	private PubsubEventType eventType; // 事件类型
	private String triggerAccount; // 触发事件的账号
	private String alteredUserAccount; // 事件影响的用户账号
	private Date sendTime; // 发送时间
	private String message; // 事件描述

	/**
	 * id, sendTime, triggerAccount, alteredUserAccount and message all start null here and must be
	 * set afterwards if needed.
	 */
	public PubsubEvent(String nodeId, PubsubEventType eventType) {
		this.nodeId = nodeId;
		this.eventType = eventType;
	}

	public PubsubEvent(String nodeId, PubsubEventType eventType, Date sendTime) {
		this.nodeId = nodeId;
		this.eventType = eventType;
		this.sendTime = sendTime;
	}

	public PubsubEvent(String id, String nodeId, PubsubEventType eventType,
			Date sendTime) {
		this.id = id;
		this.nodeId = nodeId;
		this.eventType = eventType;
		this.sendTime = sendTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public PubsubEventType getEventType() {
		return eventType;
	}

	public void setEventType(PubsubEventType eventType) {
		this.eventType = eventType;
	}

	public String getTriggerAccount() {
		return triggerAccount;
	}

	public void setTriggerAccount(String triggerAccount) {
		this.triggerAccount = triggerAccount;
	}

	public String getAlteredUserAccount() {
		return alteredUserAccount;
	}

	public void setAlteredUserAccount(String alteredUserAccount) {
		this.alteredUserAccount = alteredUserAccount;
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

	/**
	 * Delegates the whole mapping from JSON text to a new instance to JsonUtils.
	 */
	public static PubsubEvent fromJson(String json) {
		return JsonUtils.parseJson2Object(json,
						PubsubEvent.class);
	}

}
