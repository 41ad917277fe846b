/*
 * Sets up every local app test with a phone whose connectivity service reports a connected mobile
 * network and a disconnected Wi-Fi network, and lets tests read back the texts of the latest
 * dialog. JUnit runs the @Before method before each test of a subclass. Both network infos are
 * built by network(), which also fills in a type name. dialogText walks the dialog's view tree
 * recursively through collect.
 */
package huawei.w3.localapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.start.StartPathTestCase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/**
 * Base of the local feature app tests: the stub server, and a phone on a connected mobile network
 * (the apps look networks up by type name, which Robolectric's default networks lack).
 */
public abstract class LocalAppTestCase extends StartPathTestCase {

    @Before
    public void onMobileNetwork() throws Exception {
        // The same mobile instance is registered by type, as a Network and as the active network,
        // so each kind of lookup finds one consistent connected info.
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing first removes the shadow's default networks, so only the infos set below are
        // reported.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Adding it under a Network with id 100 lets code that enumerates networks find the mobile
        // info, not only code that asks by type.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(100), mobile);
        // The active network is the mobile one, so the apps see a connected phone even though
        // Wi-Fi is down.
        shadowOf(cm).setActiveNetworkInfo(mobile);
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) throws Exception {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        // NetworkInfo has no public setter for the name that getTypeName() returns, so the private
        // mTypeName field is written through reflection.
        Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(info, name);
        return info;
    }

    /** The texts of the latest dialog, one a line ("" if none). */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /**
     * Walks the tree depth-first in child order and appends a TextView's text before visiting any
     * children. A dialog with a title and two buttons therefore yields the title line, then each
     * button label, since buttons are TextViews.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
