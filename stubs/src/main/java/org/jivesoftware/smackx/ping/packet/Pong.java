// Stand-in for the Smack 3 Android additions (org.jivesoftware.smackx.ping.packet.Pong, XEP-0199), which smack 3.2.1 does not ship.
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

/** The answer to a ping: an empty result IQ with the ping's id, sent back to its sender. */
public class Pong extends IQ {
    public Pong(Ping ping) {
        setType(IQ.Type.RESULT);
        setTo(ping.getFrom());
        setFrom(ping.getTo());
        setPacketID(ping.getPacketID());
    }

    @Override
    public String getChildElementXML() {
        return null;
    }
}
