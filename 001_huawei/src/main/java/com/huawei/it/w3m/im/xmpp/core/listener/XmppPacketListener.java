/*
 * Singleton Smack packet listener that routes each received packet by its class to one of three
 * filters it owns: IQ, message or presence. Each packet is logged as XML before it is handed on. A
 * packet of any other class is logged and dropped.
 */
package com.huawei.it.w3m.im.xmpp.core.listener;

import com.huawei.it.w3m.im.xmpp.core.filter.iq.IqFilter;
import com.huawei.it.w3m.im.xmpp.core.filter.message.MessageFilter;
import com.huawei.it.w3m.im.xmpp.core.filter.presence.PresenceFilter;
import com.huawei.w3.mobile.core.utility.LogTools;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * 数据包接收监听器
 */
public class XmppPacketListener implements PacketListener {

    private static final XmppPacketListener INSTANCE = new XmppPacketListener();

    /**
     * The filter instances live as long as the singleton and are shared by every packet it
     * receives.
     */
    private IqFilter iqFilter = new IqFilter();

    private MessageFilter messageFilter = new MessageFilter();

    private PresenceFilter presenceFilter = new PresenceFilter();

    /**
     * 获取当前实例对象
     * @return 实例对象
     */
    public static XmppPacketListener getInstance() {
        return INSTANCE;
    }

    /**
     * 构造方法
     */
    private XmppPacketListener() {
        //do nothing
    }

    @Override
    public void processPacket(Packet packet) {
        // The instanceof checks run in order, so a packet reaches at most one filter, and each
        // cast follows its matching check so it cannot fail.
        if (packet instanceof IQ) {
            LogTools.i(getClass().getName(), "An IQ packet has received: " + packet.toXML());
            iqFilter.doFilter((IQ)packet);
        } else if (packet instanceof Message) {
            LogTools.i(getClass().getName(), "An Message packet has received: " + packet.toXML());
            messageFilter.doFilter((Message)packet);
        } else if (packet instanceof Presence) {
            LogTools.i(getClass().getName(), "An Presence packet has received: " + packet.toXML());
            presenceFilter.doFilter((Presence)packet);
        } else {
            LogTools.i(getClass().getName(), "An other packet has received: " + packet.toXML());
        }
    }
}
