package huawei.w3.xmpp.common;

import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

public class XmppContext {
    /**
     * Created when the class loads, so the constructor's init runs before any caller can reach the
     * instance.
     */
    private static final XmppContext INSTANCE = new XmppContext();
    private XmppUser xmppUser;
    
    private XmppContext() {
        init();
    }

    /**
     * Description:init method for initiate xmppUser
     * 
     */
    public void init() {
        xmppUser = new XmppUser();
    }

    public static XmppContext getInstance() {
        
        return INSTANCE;
    }

    /**
     * Description:get current user account
     * 
     * @return current user account
     */
    public String getCurrentUserAccount() {
        // Returns an empty string instead of failing when no user is set.
        return xmppUser == null ? "" : xmppUser.getAccount();
    }

    /**
     * Description:get current user's jid
     * 
     * @return current user's full jid
     */
    public String getCurrentUserFullJid() {
        return xmppUser == null ? "" : XmppUtil.format2FullJid(xmppUser
            .getJid());
    }

    public String getCurrentUserSimpleJid() {
        return xmppUser == null ? "" : XmppUtil.format2SimpleJid(xmppUser
            .getJid());
    }

    public XmppUser getXmppUser() {
        return xmppUser;
    }

}
