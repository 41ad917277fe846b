// Stand-in for the Smack 3 Android additions (org.jivesoftware.smackx.ping.packet.Ping, XEP-0199), which smack 3.2.1 does not ship.
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

/** An XMPP ping: a get IQ carrying &lt;ping xmlns='urn:xmpp:ping'/&gt;. */
public class Ping extends IQ {
    public static final String ELEMENT = "ping";
    public static final String NAMESPACE = "urn:xmpp:ping";

    public Ping() {
        setType(IQ.Type.GET);
    }

    public Ping(String to) {
        this();
        setTo(to);
    }

    @Override
    public String getChildElementXML() {
        return "<" + ELEMENT + " xmlns='" + NAMESPACE + "'/>";
    }
}
