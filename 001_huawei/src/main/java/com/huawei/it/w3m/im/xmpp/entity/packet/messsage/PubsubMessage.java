package com.huawei.it.w3m.im.xmpp.entity.packet.messsage;

import java.util.Date;

/**
 * A message of a public account (pubsub node): the node's id, the time the server stamped, and for
 * a call-center node the app info sent with it and whether it goes in call-center mode.
 * Manual messages are sent by the platform as plain messages instead of pubsub events.
 */
public class PubsubMessage extends XmppMessage {

    private static final long serialVersionUID = -6072343564535611982L;

    private String nodeId;

    private boolean isManual;

    private Date serverTime;

    private String appInfo;

    private boolean callCenterMode;

    public PubsubMessage() {
        super();
    }

    public PubsubMessage(String xmlElement) {
        super(xmlElement);
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public boolean getIsManual() {
        return isManual;
    }

    public void setIsManual(boolean isManual) {
        this.isManual = isManual;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public boolean getCallCenterMode() {
        return callCenterMode;
    }

    public void setCallCenterMode(boolean callCenterMode) {
        this.callCenterMode = callCenterMode;
    }
}
