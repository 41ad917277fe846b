/*
 * Receives broadcasts and maps the state reported by NetworkUtils to one of three callbacks on an
 * optional delegate: mobile, WIFI or no network. The last seen state is kept in a static field.
 * That field is shared by all receiver instances and is updated even when no delegate is set.
 */
package huawei.w3.meapstore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

public class NetworkBroadcastReciever extends BroadcastReceiver {
	private static int lastNetworkState = 0;

	private onNetworkChangeDelegate networkDelegate = null;

	public interface onNetworkChangeDelegate {
		public void onWifiNetwork();

		public void onMobileNetwork();

		public void onNone();
	}

	public void setNetworkListener(onNetworkChangeDelegate networkChangeDelegate) {
		this.networkDelegate = networkChangeDelegate;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == context)
			return;
		
		// 2: MOBILE, 1: WIFI, 其他: 无网络
		int currentNetworkType = NetworkUtils.getNetworkState(context);

		if (currentNetworkType == 2) {
			if (null != networkDelegate) {
				LogTools.d("当前网络为：MOBILE");
				networkDelegate.onMobileNetwork();
			}
		} else if (currentNetworkType == 1) {
			if (null != networkDelegate) {
				LogTools.d("当前网络为：WIFI");
				networkDelegate.onWifiNetwork();
			}
		} else {
			if (null != networkDelegate) {
				LogTools.d("当前无网络");
				networkDelegate.onNone();
			}
		}

		// The state is recorded after the callback, so a delegate that calls getLastNetworkState
		// during its callback still sees the previous value.
		lastNetworkState = currentNetworkType;
	}

	public int getLastNetworkState() {
		return lastNetworkState;
	}
}
