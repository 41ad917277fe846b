/*
 * Abstract base for IQ packets; the no-argument constructor hands XmppPacket an empty XML string.
 */
package huawei.w3.xmpp.entity.packet.iq;

import huawei.w3.xmpp.entity.packet.XmppPacket;

public abstract class XmppIq extends XmppPacket {

	private static final long serialVersionUID = -6072343564535611982L;

	public XmppIq() {
		super("");
	}

	public XmppIq(String xml) {
		super(xml);
	}

}
