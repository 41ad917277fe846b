package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.XmppStatus;

/**
 * XMPP连接状态
 */
public interface XmppStatusListener {
    /**
     * XMPP连接状态
     * 
     * @param status  XMPP状态
     */
    public void onStatus(XmppStatus status);
}
