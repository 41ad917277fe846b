// Stand-in for the Smack 3 Android additions (org.jivesoftware.smackx.ping.PingFailedListener), which smack 3.2.1 does not ship.
package org.jivesoftware.smackx.ping;

/** Told when a ping of the server got no answer. */
public interface PingFailedListener {
    void pingFailed();
}
