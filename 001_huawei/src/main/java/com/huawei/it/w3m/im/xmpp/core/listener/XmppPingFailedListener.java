package com.huawei.it.w3m.im.xmpp.core.listener;

import org.jivesoftware.smackx.ping.PingFailedListener;

/**
 * xmpp ping服务器失败后处理类
 */
public class XmppPingFailedListener implements PingFailedListener {


    /**
     * 构造方法
     */
    public XmppPingFailedListener() {
        //do nothing
    }

    @Override
    public void pingFailed() {
        //do nothing
    }
}
