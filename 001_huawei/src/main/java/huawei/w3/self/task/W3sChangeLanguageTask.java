/*
 * Switches the app language and then restarts from the splash screen. doInBackground stops
 * services, the queue and dispatched tasks, then saves the chosen language and applies it.
 * onPostExecute then relaunches the app and ends the process.
 */
package huawei.w3.self.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.task.dispatch.MPDispatcher;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.App;
import huawei.w3.SplashscreenActivity;
import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.utility.W3SUtility;

/**
 * 切换语言异步任务类
 * 
 */
public class W3sChangeLanguageTask extends
		W3SBaseAsyncTask<String, Void, Void> {

	public W3sChangeLanguageTask(Context context) {
		super(context);
		setBindDialog(true);
	}


	@Override
	protected Void doInBackground(String... params) {
		// Without a language argument nothing is stopped or saved, yet onPostExecute still
		// restarts the app.
		if (params != null && params.length > 0) {
			String language = params[0];
			App.getInstance().stopAllService();
            MPDispatcher.getInstance(getContext()).stopTaskQueue(103);
            MPDispatcher.getInstance(getContext()).cancelAllTasks();
            W3SUtility.saveLanguage(getContext(), language);
            MPUtils.changeSystemLanguage(getContext(), language);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		gotoMain();
	}

	
	/**
	 * 从启动页重新启动应用
	 */
	private void gotoMain(){
		// The context must be an Activity, because it is cast and finished after the launch.
		// System.exit ends the process once every activity is closed.
		Intent intent = new Intent(getContext(), SplashscreenActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		getContext().startActivity(intent);
		((Activity) getContext()).finish();
		App.getInstance().finishAllActivity();
		System.exit(0);
	}
}
