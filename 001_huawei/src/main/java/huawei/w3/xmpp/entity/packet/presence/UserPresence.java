/*
 * Concrete presence packet; the no-argument form starts from an empty XML string.
 */
package huawei.w3.xmpp.entity.packet.presence;

public class UserPresence extends XmppPresence{
    
	private static final long serialVersionUID = -6695059910880458184L;
	
	public UserPresence(){
        super("");
    }

    public UserPresence(String xml){
		super(xml);
	}

}
