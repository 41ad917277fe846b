// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.CordovaInterfaceImpl), which no registry serves as a usable jar.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The CordovaInterface of a plain Activity (the 4.x API; any Activity, so the app's
 * FragmentActivity subclasses fit). A plugin that starts an activity for a result gets the result
 * through onActivityResult.
 */
public class CordovaInterfaceImpl implements CordovaInterface {
    protected Activity activity;
    protected ExecutorService threadPool;
    protected PluginManager pluginManager;
    protected CordovaPlugin activityResultCallback;
    protected int activityResultRequestCode;

    public CordovaInterfaceImpl(Activity activity) {
        this(activity, Executors.newCachedThreadPool());
    }

    public CordovaInterfaceImpl(Activity activity, ExecutorService threadPool) {
        this.activity = activity;
        this.threadPool = threadPool;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        activityResultRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        if (activityResultCallback != null && activityResultCallback != plugin) {
            activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
        }
        activityResultCallback = plugin;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /** "exit" finishes the activity; other messages have no default handling. */
    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            activity.finish();
        }
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /** Called by the web view when it is set up. */
    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /** Hands an activity result to the plugin that asked for it; false if none was waiting. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        if (callback == null) {
            return false;
        }
        activityResultCallback = null;
        callback.onActivityResult(requestCode, resultCode, intent);
        return true;
    }
}
