/*
 * Base activity for the bus screens. It styles the navigation bar, listens on the default EventBus
 * only while in the foreground, and shows a toast whenever no network is connected. onResume
 * registers with the bus and checks connectivity at once, and onPause unregisters. Because of
 * this, NetworkConnectionChanged events reach onEvent only between those two calls. On pause,
 * subclasses can release work by overriding clearAllTask, which runs when the inherited
 * isCookieTimeOut flag is set. There are also small helpers that read drawables, dimensions and
 * colors from resources.
 */
package huawei.w3.localapp.hwbus.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import de.greenrobot.event.EventBus;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;

/**
 * @Description 基类 
 *
 */
public class BaseActivity extends MPFragmentActivity {

    /** 消息总线 */
    private final EventBus bus = EventBus.getDefault();

    /** 导航栏的右边距 */
    private int padding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spacing dimension is truncated to whole pixels and kept for use as the navigation
        // bar's right padding.
        padding = (int) getResources().getDimension(R.dimen.hwbus_spacing12);
    }

    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        // 实现android的定制效果图中的中的导航栏
        navigationBar.setBackgroundResource(R.drawable.hwbus_bg_navigationbar);
        // Only the right edge is padded; the left, top and bottom paddings are set to zero.
        navigationBar.setPadding(0, 0, padding, 0);
        // 标题文字水平滚动
        TextView tvMiddle = navigationBar.getMiddleTextView();
        tvMiddle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvMiddle.setTextAppearance(this, R.style.hwbus_TitleTextStyle);

        MPImageButton btnLeft = navigationBar.getLeftNaviButton();
        btnLeft.setBackgroundResource(R.drawable.hwbus_ic_back);
        // The back button simply finishes this activity; no result is set.
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    protected Drawable getBusDrawable(int id) {
        return getResources().getDrawable(id);
    }

    protected int getBusDimension(int id) {
        // The float dimension is truncated, not rounded, so 12.75 px becomes 12.
        return (int) getResources().getDimension(id);
    }

    protected int getBusColor(int id) {
        return getResources().getColor(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the register call in onResume, so each resume and pause
        // cycle registers exactly once.
        bus.unregister(this);
        if (isCookieTimeOut) {
            // This is a no-op unless a subclass overrides clearAllTask.
            clearAllTask();
        }
    }

    protected void clearAllTask() {
        // do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
        // Connectivity is checked on every resume, so a user returning to the screen while offline
        // sees the toast again.
        onNetworkChange(isNetworkConnected(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Get network status.
     * 
     * @param context
     * @return true connected; false not connect
     */
    protected boolean isNetworkConnected(Context context) {
        // A null context yields true, because flag starts as true and is only recomputed when a
        // context exists.
        boolean flag = true;
        if (context != null) {
            flag = false;
            boolean isConnectedWifi = false;
            boolean isConnectedMobile = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wifi
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            // The result is true when any WIFI or MOBILE entry reports connected. Entries of other
            // type names never make it true.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected()) {
                    isConnectedWifi = true;
                }
                // Mobile network
                if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected()) {
                    isConnectedMobile = true;
                }
            }

            if (isConnectedWifi || isConnectedMobile) {
                flag = true;
            } else {
                flag = false;
            }
        }

        return flag;
    }
    
    private void onNetworkChange(boolean isConnected) {
        // Only the lost-network case shows a message; getting the network back shows nothing.
        if (!isConnected) {
            Toast.makeText(this, R.string.hwbus_network_down, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The event's contents are not read; the current status is queried again instead.
     */
    public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
        onNetworkChange(isNetworkConnected(this));
    }

}
