package com.huawei.it.w3m.im.xmpp.entity.packet.messsage;

import com.huawei.it.w3m.im.xmpp.entity.packet.XmppPacket;

import java.util.Date;

/**
 * Base of chat messages: the content type and body, the time the server stamped, the sender's
 * client resource and display names.
 */
public abstract class XmppMessage extends XmppPacket {

	private static final long serialVersionUID = -6072343564535611982L;

	private MessageType type;
	private String content;
	private Date sendTime;
	private String source;
	private String senderNameCn;
	private String senderNameEn;

	public XmppMessage() {
		super("");
	}

	public XmppMessage(String xml) {
		super(xml);
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/** Resource part of the sender's full JID. */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSenderNameCn() {
		return senderNameCn;
	}

	public void setSenderNameCn(String senderNameCn) {
		this.senderNameCn = senderNameCn;
	}

	public String getSenderNameEn() {
		return senderNameEn;
	}

	public void setSenderNameEn(String senderNameEn) {
		this.senderNameEn = senderNameEn;
	}
}
