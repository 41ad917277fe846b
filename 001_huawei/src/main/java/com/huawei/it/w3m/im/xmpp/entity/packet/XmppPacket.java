package com.huawei.it.w3m.im.xmpp.entity.packet;


import java.io.Serializable;

/**
 * Base of the packets the client exchanges: the packet id, sender and receiver JIDs, and the raw
 * XML of the packet when it was built from one.
 */
public abstract class XmppPacket implements Serializable {

	private static final long serialVersionUID = -6072343564535611982L;

	private String id;
	private String sender;
	private String receiver;
	private String xml;

	public XmppPacket(String xml) {
		this.xml = xml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	/**
	 * The XML the packet was built from; "" for packets built in the client.
	 */
	public String toXml() {
		return xml;
	}
}
