// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.CordovaInterface), which no registry serves as a usable jar.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/** What plugins may ask of the hosting activity. */
public interface CordovaInterface {
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
