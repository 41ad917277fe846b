/*
 * Abstract base for presence packets that passes the XML up to XmppPacket and adds a PresenceType,
 * which stays null until setType is called.
 */
package huawei.w3.xmpp.entity.packet.presence;

import huawei.w3.xmpp.entity.packet.XmppPacket;

public abstract class XmppPresence extends XmppPacket{
	
	private static final long serialVersionUID = -6695059910880458184L;
	private PresenceType type;
    public XmppPresence() {
        super("");
    }
	public XmppPresence(String xml) {
		super(xml);
	}
	public PresenceType getType(){
		return type;
	}
	public void setType(PresenceType type){
		this.type = type;
	}
}
