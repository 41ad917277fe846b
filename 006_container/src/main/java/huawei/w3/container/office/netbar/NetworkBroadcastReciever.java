/*
 * Relays connectivity broadcasts to one connect listener. Each time a broadcast arrives, it asks
 * NetworkUtils whether connectivity is available and calls connect or unConnect to match.
 */
package huawei.w3.container.office.netbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.w3.mobile.core.utility.NetworkUtils;

public class NetworkBroadcastReciever extends BroadcastReceiver {

    private onNetworkChangeDelegate networkDelegate = null;

    private OnNetWorkConnectListener onNetWorkConnect;

    private static int lastNetworkState = 0;

    public void setNetworkListener(onNetworkChangeDelegate networkDelegate) {
        this.networkDelegate = networkDelegate;
    }


    /**
     * onReceive dispatches only to the listener stored here. While it is null, every broadcast is
     * dropped.
     */
    public void setNetworkListener(OnNetWorkConnectListener onNetWorkConnect) {
        this.onNetWorkConnect = onNetWorkConnect;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || onNetWorkConnect == null) {
            return;
        }
        // The answer comes from NetworkUtils at the moment of receipt, not from the intent's
        // extras.
        if (NetworkUtils.isConnectivityAvailable()) {
            onNetWorkConnect.connect();
        } else {
            onNetWorkConnect.unConnect();
        }
    }

    public int getLastNetworkState() {
        // Returns whatever NetworkUtils reports at call time.
        return NetworkUtils.getNetworkState();
    }

    public interface onNetworkChangeDelegate {
        void onNone();

        void onWifiNetwork();

        void onMobileNetwork();
    }

    public interface OnNetWorkConnectListener {
        void unConnect();

        void connect();
    }
}
