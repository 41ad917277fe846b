package com.huawei.w3.mobile.core.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.huawei.w3.mobile.core.app.IApplication;

/**
 * Base of the framework's screens that hold fragments: each one is kept in the application's
 * activity stack ({@link IApplication}) from creation to destruction.
 */
public class MPFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application app = getApplication();
        if (app instanceof IApplication) {
            ((IApplication) app).addActivityToStack(this);
        }
    }

    @Override
    protected void onDestroy() {
        Application app = getApplication();
        if (app instanceof IApplication) {
            ((IApplication) app).removeActivityFromStack(this);
        }
        super.onDestroy();
    }
}
