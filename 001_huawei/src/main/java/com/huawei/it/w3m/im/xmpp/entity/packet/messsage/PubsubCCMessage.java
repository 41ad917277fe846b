/*
 * Call-center message that adds a node id, a content type, a call-center flag and a server time to
 * XmppMessage's data. All four start unset and are plain properties filled through setters after
 * construction. The no-argument constructor passes an empty XML element string rather than calling
 * XmppMessage's no-argument constructor.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet.messsage;

import java.util.Date;

/**
 * 会控消息类
 */
public class PubsubCCMessage extends XmppMessage {
    private static final long serialVersionUID = -7273213511052044264L;

    /**
     * 会话标识
     */
    private String nodeId;
    
    private String contentType;
    
    /**
     * Boxed Boolean, so it stays null until set; code that unboxes it has to allow for that.
     */
    private Boolean pubsub_callcenter_flag;
    
    private Date serverTime;
    
    public PubsubCCMessage() {
        super("");
    }

    public PubsubCCMessage(String xmlElement) {
        super(xmlElement);
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Boolean getPubsub_callcenter_flag() {
        return pubsub_callcenter_flag;
    }

    public void setPubsub_callcenter_flag(Boolean pubsub_callcenter_flag) {
        this.pubsub_callcenter_flag = pubsub_callcenter_flag;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }
    
}
