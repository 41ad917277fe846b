package huawei.w3.xmpp.core.listener;

import org.jivesoftware.smackx.ping.PingFailedListener;

/**
 * Ping failures reach this listener but produce no status notification.
 */
public class XmppPingFailedListener implements PingFailedListener {
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void pingFailed() {
        
    }
    
}
