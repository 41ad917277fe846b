/*
 * Activity base that runs the plugin environment check against the host application context before
 * each startActivityForResult call that takes options, then starts the activity as usual.
 */
package com.huawei.w3.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.w3.osgi.HostAppUtils;

/**
 * Base Activity For Plugin Activties and Host Activites
 */

public class BaseActivity extends Activity {
    @SuppressLint("NewApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        PluginUtils.checkPluginEnvironment(HostAppUtils.getHostApplicationContext(this));
        super.startActivityForResult(intent, requestCode, options);
    }

}
