// Stand-in for the Smack 3 Android additions (org.jivesoftware.smackx.ping.PingManager, XEP-0199), which smack 3.2.1 does not ship.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.packet.Ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/** Pings the server of one connection and tells the failed-ping listeners when it does not answer. */
public class PingManager {
    private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

    static {
        ProviderManager.getInstance().addIQProvider(Ping.ELEMENT, Ping.NAMESPACE, new PingProvider());
    }

    private final Connection connection;
    private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();
    private volatile long lastSuccess;

    /**
     * Unlike Smack's PingManager, this stub's constructor starts nothing: it neither answers
     * incoming pings with a Pong nor pings the server on a schedule, so pings go out only through
     * ping or pingMyServer.
     */
    private PingManager(Connection connection) {
        this.connection = connection;
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager m = INSTANCES.get(connection);
        if (m == null) {
            m = new PingManager(connection);
            INSTANCES.put(connection, m);
        }
        return m;
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        listeners.add(listener);
    }

    public void unregisterPingFailedListener(PingFailedListener listener) {
        listeners.remove(listener);
    }

    /** Any answer, even an error reply, shows the server is there. */
    public boolean ping(String jid, long timeout) {
        if (!connection.isConnected()) {
            return false;
        }
        Ping ping = new Ping(jid);
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        try {
            connection.sendPacket(ping);
            Packet reply = collector.nextResult(timeout);
            return reply != null;
        } catch (IllegalStateException e) {
            return false;
        } finally {
            collector.cancel();
        }
    }

    public boolean pingMyServer() {
        boolean ok = ping(connection.getServiceName(), SmackConfiguration.getPacketReplyTimeout());
        if (ok) {
            lastSuccess = System.currentTimeMillis();
        } else {
            for (PingFailedListener l : listeners) {
                l.pingFailed();
            }
        }
        return ok;
    }

    public long getLastSuccessfulPing() {
        return lastSuccess;
    }
}
