/*
 * Keeps push notification settings in step with app changes. An install broadcast triggers a full
 * settings refresh, and an uninstall broadcast removes the setting for the app ID in the "appID"
 * extra. Any other action is ignored.
 */
package huawei.w3.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("app_installed_action".equals(action)) {
            PushLocalService.updateAppSettings(context);
        } else if ("app_uninstalled_action".equals(action)) {
            String appId = intent.getStringExtra("appID");
            PushLocalService.removeAppSetting(context, appId);
        }
    }
}
