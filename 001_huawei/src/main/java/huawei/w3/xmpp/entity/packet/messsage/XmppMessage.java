/*
 * Carries the fields common to chat messages, on top of the packet's id, sender, receiver and XML.
 * Subclasses add their own fields. Every field is set and read through plain accessors with no
 * checks, so each one stays null, or 0 for chatId, until a setter is called.
 */
package huawei.w3.xmpp.entity.packet.messsage;

import huawei.w3.chat.vo.Chat;
import huawei.w3.xmpp.entity.packet.XmppPacket;

import java.util.Date;

/**
 * Base of chat messages: the content type and body, the time the server stamped, the sender's
 * client resource and display names, and the local chat it belongs to.
 */
public abstract class XmppMessage extends XmppPacket {

	private static final long serialVersionUID = -6072343564535611982L;

	private MessageType type;
	private String content;
	private Date sendTime;
	private String source;
	private String senderName;
	private String senderNameCn;
	private String senderNameEn;
	/**
	 * This is a primitive, so it reads 0 until setChatId is called, while chatType stays null.
	 */
	private long chatId;
	private Chat.ChatType chatType;

	/**
	 * Messages created in the client pass an empty string as their XML, so toXml returns "" for
	 * them rather than null.
	 */
	public XmppMessage() {
		super("");
	}

	/**
	 * Messages parsed from a received stanza keep the XML exactly as given, so toXml can return it
	 * later.
	 */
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

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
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

	public long getChatId() {
		return chatId;
	}

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public Chat.ChatType getChatType() {
		return chatType;
	}

	public void setChatType(Chat.ChatType chatType) {
		this.chatType = chatType;
	}
}
