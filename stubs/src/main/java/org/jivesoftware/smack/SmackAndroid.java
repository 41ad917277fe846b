// Stand-in for the Smack 3 Android additions (org.jivesoftware.smack.SmackAndroid), which smack 3.2.1 does not ship.
package org.jivesoftware.smack;

import android.content.Context;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.PingProvider;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * Prepares Smack on Android: registers the ping and delivery-receipt providers (which smack
 * 3.2.1's own provider file lacks). One instance per process; onDestroy releases it.
 */
public final class SmackAndroid {
    private static SmackAndroid instance;

    private final Context context;

    private SmackAndroid(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // As on Android, a debugged connection logs its XML (smack's own debuggers are Swing windows).
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        }
        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider(Ping.ELEMENT, Ping.NAMESPACE, new PingProvider());
        pm.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
        pm.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE,
                new DeliveryReceiptRequest.Provider());
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void onDestroy() {
        synchronized (SmackAndroid.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
