/*
 * Event about a pubsub session node. It holds the node id, the event kind, the accounts of the
 * user who triggered it and of the user it changed, a send time and a message text. The
 * constructors fill only the id, node id, event type and send time, in various combinations. The
 * trigger account, altered account and message are filled only through setters or by whatever
 * fromJson's parser sets.
 */
package com.huawei.it.w3m.im.xmpp.entity.pubsub;

import com.huawei.it.w3m.im.xmpp.entity.BaseEntity;
import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;

import java.util.Date;

/**
 * 会话事件对象
 * 
 * @Description: 会话事件对象
 */
public class PubsubEvent extends BaseEntity {
    private static final long serialVersionUID = 5221454256734546251L;

    /**
     * ID
     */
    private String id;
    
    /**
     * 会话标识
     */
    private String nodeId;

    /**
     * 事件类型
     */
    private PubsubEventType eventType;

    /**
     * 触发者账号
     */
    private String triggerAccount;

    /**
     * 变更者账号
     */
    private String alteredUserAccount;
    
    /**
     * 发送时间
     */
    private Date sendTime;
    
    /**
     * 消息字段
     */
    private String message;
    
    /**
     * Leaves the id and sendTime null; it pairs the node with its event kind only.
     */
    public PubsubEvent(String nodeId, PubsubEventType eventType) {
    	this.nodeId = nodeId;
    	this.eventType = eventType;
    }
    
    public PubsubEvent(String nodeId, PubsubEventType eventType,Date sendTime) {
    	this.nodeId = nodeId;
    	this.eventType = eventType;
    	this.sendTime = sendTime;
    }
    
    /**
     * Leaves every field null, so an instance can be built empty and then populated through the
     * setters.
     */
    public PubsubEvent(){
    	
    }
    
    /**
     * The only constructor that sets the id. The trigger account, altered account and message
     * still need their setters.
     */
    public PubsubEvent(String id,String nodeId, PubsubEventType eventType,Date sendTime) {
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
     * Builds an instance from a JSON string by handing the whole mapping to
     * JsonUtils.parseJson2Object with this class as target. The result for malformed or null input
     * depends on that utility, not on this class.
     */
    public static PubsubEvent fromJson(String json) {
        return JsonUtils.parseJson2Object(json, PubsubEvent.class);
    }
    
}
