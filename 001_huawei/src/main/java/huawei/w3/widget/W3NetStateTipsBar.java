/*
 * Shows a network tips bar while the connectivity receiver reports no network, and hides it
 * otherwise. The constructor first finds the bar and its close icon, then registers a
 * NetworkBroadcastReciever for CONNECTIVITY_ACTION whose callbacks toggle the bar's visibility.
 * Taps are handled here: the bar opens the Wi-Fi settings and the close icon hides the bar. The
 * owner calls unregisterReceiver with the same context once the screen is done.
 */
package huawei.w3.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import huawei.w3.R;
import huawei.w3.meapstore.broadcast.NetworkBroadcastReciever;

/**
 * 网络状态提示栏
 */
public class W3NetStateTipsBar implements View.OnClickListener
{

    /**
     * Used for registering and unregistering the receiver and for starting the settings screen;
     * when no bar view is passed it must also be an Activity.
     */
    private Context context;

    private View netStateBar;
    
    private ImageView closeView;
    
    /**
     * Stays null until registerReceiver runs, so unregisterReceiver skips the call if registration
     * never happened.
     */
    private NetworkBroadcastReciever networkBroadcastReciever;
    
    /**
     * 构造函数
     * @param context
     */
    public W3NetStateTipsBar(Context context, View netStateBarView)
    {
        this.context = context;
        // The receiver callbacks dereference netStateBar, so the views must be found before the
        // receiver is registered.
        initView(netStateBarView);
        registerReceiver();
    }
    
    public void unregisterReceiver() {
        if(networkBroadcastReciever != null ) {
            // Uses the same context the receiver was registered with, as Android requires for
            // unregistering.
            context.unregisterReceiver(networkBroadcastReciever);
        }
    }
    
    /**
     * <设置广播接收者>
     */
    public void registerReceiver()
    {
        networkBroadcastReciever = new NetworkBroadcastReciever();
        // Only onNone shows the bar; the Wi-Fi and mobile callbacks both hide it, so any reported
        // connection clears the tip.
        networkBroadcastReciever.setNetworkListener(new NetworkBroadcastReciever.onNetworkChangeDelegate()
        {
            
            @Override
            public void onWifiNetwork() {
                netStateBar.setVisibility(View.GONE);
            }
            
            @Override
            public void onNone()
            {
                netStateBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onMobileNetwork()
            {
                netStateBar.setVisibility(View.GONE);
            }
        });
        context.registerReceiver(networkBroadcastReciever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    
    /**
     * <初始化组件View>
     */
    private void initView(View netStateBarView)
    {
        // With no container view the lookup falls back to the Activity's own layout, which throws
        // ClassCastException if the context is not an Activity.
        if(netStateBarView != null)
        {
            netStateBar = netStateBarView.findViewById(R.id.w3s_net_state_tips);
            closeView = (ImageView)netStateBarView.findViewById(R.id.title_bar_net_close_tip);
        }else
        {
            netStateBar = ((Activity)context).findViewById(R.id.w3s_net_state_tips);
            closeView = (ImageView)((Activity)context).findViewById(R.id.title_bar_net_close_tip);
        }
        // The same listener serves both views, and onClick tells them apart by view id.
        closeView.setOnClickListener(this);
        netStateBar.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.w3s_net_state_tips: // 网络状态
            // Sends the user to the system Wi-Fi settings to restore connectivity.
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            break; 
        case R.id.title_bar_net_close_tip : // 网络状态关闭按钮
            // Hiding lasts only until the next connectivity callback, which may show the bar
            // again.
            netStateBar.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
    
    /**
     * Lets the owner set the bar's visibility directly, and does nothing if the bar was not found;
     * the next receiver callback can override it.
     */
    public void setVisibility(int visibility)
    {
        if(netStateBar != null) {
            netStateBar.setVisibility(visibility);
        }
    }
    
    /**
     * 获取关闭状态view
     * @return
     */
    public ImageView getCloseView()
    {
        return closeView;
    }
    
}
