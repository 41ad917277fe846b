/*
 * Answers Ping IQ packets from the server by sending a Pong back over the shared connection, and
 * ignores every other IQ packet.
 */
package com.huawei.it.w3m.im.xmpp.core.filter.iq;

import com.huawei.it.w3m.im.xmpp.core.XmppConnection;
import com.huawei.it.w3m.im.xmpp.core.filter.PacketFilter;
import com.huawei.w3.mobile.core.utility.LogTools;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.ping.packet.Pong;

/**
 * IQ包拦截器
 */
public class IqFilter implements PacketFilter<IQ> {
    
    @Override
    public void doFilter(IQ packet) {
        if(packet instanceof Ping) {
        	try{
        		
        		//收到Ping操作，返回Pong
	        	Pong respMsg = new Pong((Ping)packet);
	        	XmppConnection.getInstance().sendPacket(respMsg);
        	}catch(Exception e){
        		// Any exception from building or sending the reply is logged here and does not
        		// reach the caller.
        		LogTools.e("IqFilter", e);
        	}
        }
    }
}
