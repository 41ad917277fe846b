/*
 * Answers server pings by sending a Pong for any IQ that is a Ping over the shared connection;
 * every other IQ is ignored.
 */
package huawei.w3.xmpp.core.filter.iq;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.core.filter.PacketFilter;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.ping.packet.Pong;

public class IqFilter implements PacketFilter<IQ> {

    @Override
    public void doFilter(IQ iq) {
        if (iq instanceof Ping) {
            try {
                XmppConnection.getInstance().sendPacket(new Pong((Ping) iq));
            } catch (Exception e) {
                // Send failures are only logged, so a failed reply does not break filtering of
                // later IQs.
                LogTools.e("IqFilter", e);
            }
        }
    }
}
