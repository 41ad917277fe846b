// Stand-in for the Smack 3 Android additions (org.jivesoftware.smackx.ping.provider.PingProvider, XEP-0199), which smack 3.2.1 does not ship.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.xmlpull.v1.XmlPullParser;

/** Parses an incoming &lt;ping/&gt; into a Ping, so the app can answer it. */
public class PingProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        // the element is empty: move to its end tag
        int event = parser.getEventType();
        while (!(event == XmlPullParser.END_TAG && Ping.ELEMENT.equals(parser.getName()))) {
            event = parser.next();
        }
        return new Ping();
    }
}
