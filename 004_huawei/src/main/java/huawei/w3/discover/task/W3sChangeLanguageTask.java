/*
 * Background task that switches the app language and then restarts the app. It stops one
 * dispatcher task queue, cancels pending dispatcher tasks, saves and applies the new language,
 * then on the UI thread launches the splash screen and exits the process.
 */
package huawei.w3.discover.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.system.Environment;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.discover.common.W3SBaseAsyncTask;

/**
 * 修改语言
 * 
 */
public class W3sChangeLanguageTask extends W3SBaseAsyncTask<String, Void, Void> {

    public W3sChangeLanguageTask(Context context) {
        super(context);
        // No progress dialog is bound to this task.
        setBindDialog(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(String... params) {

        // With no language argument nothing is changed, yet onPostExecute still restarts the app.
        if (params != null && params.length > 0) {

            String language = params[0];

            MPDispatcher.getInstance().stopTaskQueue(103);
            MPDispatcher.getInstance().cancelAllTasks();

            Commons.saveLanguage(language);
            MPUtils.changeSystemLanguage(getContext(), language);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        gotoMain();
    }

    /**
     * 跳转启动页面并退出当前进程
     */
    private void gotoMain() {
        Intent mainIntent = new Intent();
        mainIntent.setClassName(Environment.getW3mobilePackageName(), "huawei.w3.welcome.W3SplashScreenActivity");
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The context must be an Activity, because it is cast and finished next; any other context
        // throws ClassCastException.
        getContext().startActivity(mainIntent);
        ((Activity) getContext()).finish();
        ((MPFrontiaApplication) Commons.getApplicationContext()).finishAllActivity();
        // Ends the process after all activities are finished, so nothing after this call runs.
        System.exit(0);
    }
}
