/*
 * Handles push notification broadcasts. A click action clears the app's unread count, then routes
 * by the messageType and open_type extras to a media opener, a browser, an explicit activity
 * launch or an internal app intent, each fed from the "params" map in the intent. A clear action
 * only clears the unread count.
 */
package huawei.w3.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Broadcast treatment of notification.
 */
public class PushNotificationReceiver extends BroadcastReceiver {
	/** TAG */
	private static final String TAG = "PushNotificationReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		PushUtils.log(TAG, "[onReceive] action=" + action);

		if ("huawei.w3.pushservice.action.notification.CLICK".equals(action)) {
			String appID = intent.getStringExtra("appId");
			String appName = intent.getStringExtra("appName");
			// messageType defaults to 1 and open_type to 0 when absent, so a click intent without
			// these extras falls through to the internal app intent branch.
			int messageType = intent.getIntExtra("messageType", 1);
			int openType = intent.getIntExtra("open_type", 0);
			HashMap<String, String> paramters = (HashMap<String, String>) intent
					.getSerializableExtra("params");
			// clear un-read number
			PushNotificationManager.getInstance(context).removeNotificaitonHit(appID);
			// messageType 2 takes precedence over open_type; for example, messageType 2 with
			// open_type 1 opens media, not the browser.
			if (2 == messageType) {
				clickMediaNotification(context, appID, appName, paramters);
			} else if (1 == openType) {
				openBrowserByUrl(context, paramters);
			} else if(2 == openType){
				openActivityByIntent(context, paramters);
			}else {
				PushUtils.fireW3InternalAppIntent(context, appID, appName, paramters);
			}
		} else if ("huawei.w3.pushservice.action.notification.CLEAR".equals(action)) {
			String appID = intent.getStringExtra("appId");
			// clear un-read number
			PushNotificationManager.getInstance(context).removeNotificaitonHit(appID);
		}

	}

	/**
	 * Open an activity by the action or component given in the parameters.
	 * 
	 * @param context
	 *            context
	 * @param paramters
	 *            paramters
	 */
	private void openActivityByIntent(Context context, HashMap<String, String> paramters) {
		if (paramters == null || !paramters.containsKey("pkg_content")) {
			PushUtils.log(TAG, "openActivityByIntent: Lack of necessary parameters, open custom intent error.");
			return;
		}
		String pkgIntent = paramters.get("pkg_content");
		if(TextUtils.isEmpty(pkgIntent)){
			PushUtils.log(TAG, "openActivityByIntent: pkgIntent is empty.");
			return;
		}
		
		Intent intent=null;
		// pkg_content is either "action=<action>" or "cmp=<package>/<class>", and the prefix
		// length (7 or 4) is stripped; "cmp=com.x/.Main" yields "com.x/.Main". Any other prefix
		// leaves intent null, so nothing is started.
		if(pkgIntent.startsWith("action=")){
			String action = pkgIntent.substring(7);
			if(TextUtils.isEmpty(action)){
				PushUtils.log(TAG, "openActivityByIntent: action is empty.");
				return;
			}
			intent = new Intent(action);
		}else if(pkgIntent.startsWith("cmp=")){
			String cmp = pkgIntent.substring(4);
			if(TextUtils.isEmpty(cmp)){
				PushUtils.log(TAG, "openActivityByIntent: cmp is empty.");
				return;
			}
			// unflattenFromString returns null when the string has no slash, leaving the intent
			// without a component.
			ComponentName comp = ComponentName.unflattenFromString(cmp);
			intent = new Intent();
			intent.setComponent(comp);
		}
		
		if(intent != null){
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Launch failures, such as no matching activity, are logged instead of escaping the
			// receiver.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				PushUtils.log(TAG, "openActivityByIntent, error:"+e.getMessage());
			}
		}
		
	}

	/**
	 * Open the browser with the url parameter.
	 * 
	 * @param context
	 *            context
	 * @param paramters
	 *            paramters
	 */
	private void openBrowserByUrl(Context context, HashMap<String, String> paramters) {
		if (paramters == null || !paramters.containsKey("url")) {
			PushUtils.log(TAG, "onReceive: Lack of necessary parameters, open media notification error.");
			return;
		}
		String url = paramters.get("url");
		String userConfirm = paramters.get("user_confirm");
		if (!TextUtils.isEmpty(userConfirm) && "1".equals(userConfirm)) {
		}
		PushUtils.openBrowser(context, url);
	}

	/**
	 * Open the media notification with the url parameter.
	 * 
	 * @param context
	 *            context
	 * @param appID
	 *            appID
	 * @param appName
	 *            appName
	 * @param paramters
	 *            paramters
	 */
	private void clickMediaNotification(Context context, String appID, String appName,
			HashMap<String, String> paramters) {
		if (paramters == null || !paramters.containsKey("url")) {
			PushUtils.log(TAG, "onReceive: Lack of necessary parameters, open media notification error.");
			return;
		}
		// For media notifications the "url" parameter carries the media ID handed to
		// openMediaIntent, not a web address.
		String mediaID = paramters.get("url");
		PushUtils.openMediaIntent(context, appID, appName, mediaID);
	}
}
