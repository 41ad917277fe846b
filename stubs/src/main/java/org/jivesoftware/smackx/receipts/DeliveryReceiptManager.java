// Stand-in for the Smack 3 Android additions (org.jivesoftware.smackx.receipts.DeliveryReceiptManager, XEP-0184), which smack 3.2.1 does not ship.
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Message delivery receipts for one connection: with auto receipts on, every incoming message
 * that asks for a receipt is answered with one.
 */
public class DeliveryReceiptManager implements PacketListener {
    private static final Map<Connection, DeliveryReceiptManager> INSTANCES = new WeakHashMap<Connection, DeliveryReceiptManager>();

    static {
        ProviderManager pm = ProviderManager.getInstance();
        pm.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
        pm.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE,
                new DeliveryReceiptRequest.Provider());
    }

    private final Connection connection;
    private volatile boolean autoReceipts;

    private DeliveryReceiptManager(Connection connection) {
        this.connection = connection;
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
        if (sdm != null) {
            sdm.addFeature(DeliveryReceipt.NAMESPACE);
        }
        connection.addPacketListener(this, new PacketExtensionFilter(DeliveryReceiptRequest.ELEMENT,
                DeliveryReceipt.NAMESPACE));
    }

    public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
        DeliveryReceiptManager m = INSTANCES.get(connection);
        if (m == null) {
            m = new DeliveryReceiptManager(connection);
            INSTANCES.put(connection, m);
        }
        return m;
    }

    public void enableAutoReceipts() {
        autoReceipts = true;
    }

    public void disableAutoReceipts() {
        autoReceipts = false;
    }

    public boolean getAutoReceiptsEnabled() {
        return autoReceipts;
    }

    /**
     * Only receipt requests reach this listener; unlike Smack's manager, a received receipt is
     * handed to no receipt listener, since the stub has none.
     */
    @Override
    public void processPacket(Packet packet) {
        if (!autoReceipts || !(packet instanceof Message)) {
            return;
        }
        Message ack = new Message(packet.getFrom(), Message.Type.normal);
        ack.addExtension(new DeliveryReceipt(packet.getPacketID()));
        connection.sendPacket(ack);
    }

    public static void addDeliveryReceiptRequest(Message message) {
        message.addExtension(new DeliveryReceiptRequest());
    }

    public static boolean hasDeliveryReceiptRequest(Packet packet) {
        return packet.getExtension(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE) != null;
    }
}
