package com.huawei.w3.mobile.core.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.huawei.w3.mobile.core.app.IApplication;

/**
 * Base of the framework's screens: each one is kept in the application's activity stack
 * ({@link IApplication}) from creation to destruction, and its navigation bar (the window's
 * action bar) can be shown or hidden.
 */
public class MPBaseActivity extends Activity {

    protected final String LOG_TAG = getClass().getSimpleName();

    private int navigationBarVisibility = View.VISIBLE;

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

    /**
     * Shows (View.VISIBLE) or hides (View.GONE, View.INVISIBLE) the navigation bar.
     */
    protected void setNavigationBarVisiability(int visibility) {
        this.navigationBarVisibility = visibility;
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (visibility == View.VISIBLE) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    protected int getNavigationBarVisiability() {
        return navigationBarVisibility;
    }
}
