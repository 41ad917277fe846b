/*
 * Shows a tip bar while the network is down and hides it once connectivity returns. The
 * constructor resolves the bar and its close icon first and then registers a
 * NetworkBroadcastReciever for CONNECTIVITY_ACTION, so the listener's visibility calls always have
 * a view to act on. Tapping the bar opens the Wi-Fi settings screen, and tapping the close icon
 * hides the bar until the next disconnect broadcast. Because the receiver is registered on the
 * given context, the owner pairs construction with unregisterReceiver.
 */
package huawei.w3.container.office.netbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import huawei.w3.container.magnet.R;
import huawei.w3.container.office.netbar.NetworkBroadcastReciever.OnNetWorkConnectListener;

/**
 * 头部网络提示框
 */
public class W3NetStateTipsBar implements OnClickListener {
    private Context context;

    private View netStateBar;

    private ImageView closeView;

    private NetworkBroadcastReciever networkBroadcastReciever;

    public W3NetStateTipsBar(Context context, View rootNetTips) {
        this.context = context;
        initView(rootNetTips);
        registerReceiver();

    }

    public void unregisterReceiver() {
        if (networkBroadcastReciever != null) {
            context.unregisterReceiver(networkBroadcastReciever);
        }
    }

    // 接受网络改变广播
    public void registerReceiver() {
        // Each call replaces the stored receiver, and unregisterReceiver releases only the one
        // stored last.
        networkBroadcastReciever = new NetworkBroadcastReciever();
        networkBroadcastReciever.setNetworkListener(new OnNetWorkConnectListener() {

            @Override
            public void unConnect() {
                netStateBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void connect() {
                netStateBar.setVisibility(View.GONE);

            }

        });

        // The broadcast fires on both loss and return of connectivity, and the receiver's connect
        // or unConnect decides the bar's visibility.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkBroadcastReciever, filter);
    }

    private void initView(View rootNetTips) {
        // With no root view, the ids are looked up in the context's own content view, which
        // requires the context to be an Activity for the cast to succeed.
        if (rootNetTips != null) {
            netStateBar = rootNetTips.findViewById(R.id.w3s_net_state_tips);
            closeView = (ImageView) rootNetTips.findViewById(R.id.title_bar_net_close_tip);
        } else {
            netStateBar = ((Activity) context).findViewById(R.id.w3s_net_state_tips);
            closeView = (ImageView) ((Activity) context).findViewById(R.id.title_bar_net_close_tip);
        }
        closeView.setOnClickListener(this);
        netStateBar.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Views are told apart by id because the bar and the close icon share this one listener.
        switch (v.getId()) {
        case R.id.w3s_net_state_tips:
            Intent setNetwork = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(setNetwork);
            break;
        case R.id.title_bar_net_close_tip:
            netStateBar.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    public void setVisibility(int visibility) {
        if (netStateBar != null) {
            netStateBar.setVisibility(visibility);
        }
    }

    public ImageView getCloseView() {
        return closeView;
    }

}
