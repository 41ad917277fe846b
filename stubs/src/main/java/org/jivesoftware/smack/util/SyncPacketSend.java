// Stand-in for the Smack 3 Android additions (org.jivesoftware.smack.util.SyncPacketSend), which smack 3.2.1 does not ship.
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/** Sends a packet and waits for the reply with the same packet id. */
public final class SyncPacketSend {
    private SyncPacketSend() {
    }

    public static Packet getReply(Connection connection, Packet packet) throws XMPPException {
        return getReply(connection, packet, SmackConfiguration.getPacketReplyTimeout());
    }

    /** An error reply is thrown as XMPPException, as is no reply within the timeout. */
    public static Packet getReply(Connection connection, Packet packet, long timeout) throws XMPPException {
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(packet.getPacketID()));
        try {
            connection.sendPacket(packet);
            Packet result = collector.nextResult(timeout);
            if (result == null) {
                throw new XMPPException("No response from server.");
            }
            if (result.getError() != null) {
                throw new XMPPException(result.getError());
            }
            if (result instanceof IQ && ((IQ) result).getType() == IQ.Type.ERROR) {
                throw new XMPPException("Error reply for packet " + packet.getPacketID());
            }
            return result;
        } finally {
            collector.cancel();
        }
    }
}
