/*
 * Turns the system connectivity broadcast into a NetworkConnectionChanged event on the default
 * EventBus. Each subscriber registered there receives whether a network is connected. Other
 * intents, and null ones, are ignored.
 */
package huawei.w3.localapp.hwbus.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.huawei.mjet.utility.LogTools;

import de.greenrobot.event.EventBus;

/**
 * 网络变化广播接收器：收到 CONNECTIVITY_ACTION 后在默认 EventBus 上发出 NetworkConnectionChanged，
 * 由班车页面（BaseActivity.onEvent）重新判断网络状态。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // When the extra is missing, the default false is read as connected.
            boolean noConnectivity = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            LogTools.d(TAG, "network changed, connected: " + !noConnectivity);
            // Posting on the default bus reaches subscribers registered on that bus only.
            EventBus.getDefault().post(new NetworkConnectionChanged(!noConnectivity));
        }
    }

    /**
     * 网络变化事件
     */
    public static class NetworkConnectionChanged {

        /**
         * Final, so one event always reports the state at the moment of the broadcast.
         */
        private final boolean connected;

        public NetworkConnectionChanged(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
