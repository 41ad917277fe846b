/*
 * Process-wide holder for the logged-in user's account and password, an account-to-JID map and the
 * server time difference, reached through getCurrent. init resets the account, password and map
 * but leaves the time difference. The JID getters derive their values from the stored account
 * through XmppUtil.
 */
package com.huawei.it.w3m.im.xmpp.common;

import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * xmpp信息
 */
public final class XmppContext {
    private static final XmppContext CURRENT = new XmppContext();
    private String userAccount;
    private String userPassword;
    private Map<String, String> accountJidMap;
    /**
     * Null until setServerTimeDifference is called, and init does not clear it.
     */
    private Long serverTimeDifference;

    private XmppContext() {
        init();
    }

    /**
     * Replaces the map instead of clearing it, and sets the account and password to empty strings.
     */
    public void init() {
        this.userAccount = "";
        this.userPassword = "";
        this.accountJidMap = new HashMap<String, String>();
    }

    /**
     * @return the current context
     */
    public static XmppContext getCurrent() {
        return CURRENT;
    }

    /**
     * Recreates the map if it is null, and overwrites any earlier JID for the same account.
     */
    public void setAccountJid(String account, String jid) {
        if (null == accountJidMap) {
            accountJidMap = new HashMap<String, String>();
        }

        accountJidMap.put(account, jid);
    }

    public String getAccountJid(String account) {
        if (null == accountJidMap) {
            return null;
        }

        return accountJidMap.get(account);
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public String getUserFullJid() {
        // Returns "" only for a null account; an empty account is still passed to XmppUtil.
        return userAccount == null ? "" : XmppUtil.format2FullJid(userAccount);
    }

    public String getUserSimpleJid() {
        return userAccount == null ? "" : XmppUtil.format2SimpleJid(userAccount);
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public Long getServerTimeDifference() {
        return this.serverTimeDifference;
    }

    public void setServerTimeDifference(Long serverTimeDifference) {
        this.serverTimeDifference = serverTimeDifference;
    }

}
