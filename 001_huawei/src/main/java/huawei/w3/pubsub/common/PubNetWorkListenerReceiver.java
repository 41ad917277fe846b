/*
 * Handles broadcasts by checking the active network. When none is reported, it sets the
 * "get_offlinemsg_success" flag to false through the offline-message singleton.
 */
package huawei.w3.pubsub.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PubNetWorkListenerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and any other result leaves
		// the flag as it is.
		if (netInfo == null) {
			PublicNOUpdateOfflineMessage offlineMsgInstance = PublicNOUpdateOfflineMessage.getOfflineMsgInstance();
			offlineMsgInstance.updateSP.putBoolean("get_offlinemsg_success", false);
		}
	}
}
