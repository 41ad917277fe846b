package com.huawei.mjet.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MPTaskService is the service that hands out an MPRemoteBinder for invoking tasks
 * 
 */
@SuppressLint("HandlerLeak")
public class MPTaskService extends Service {
    protected final String LOG_TAG = getClass().getSimpleName();
    
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind hands back a binder that wraps this service.
        return new MPRemoteBinder(this);
    }
}
