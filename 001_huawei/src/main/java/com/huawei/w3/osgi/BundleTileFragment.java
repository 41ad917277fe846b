/*
 * A Fragment that inflates its views through the Activity passed to setBundleActivity rather than
 * through its own host.
 */
package com.huawei.w3.osgi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

public class BundleTileFragment extends Fragment implements BundleTile {
    private Activity mBundleActivity;

    @Override
    public void setBundleActivity(Activity activity) {
        mBundleActivity = activity;
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // setBundleActivity must be called before the fragment inflates any view, because the
        // inflater is built from mBundleActivity.
        return LayoutInflater.from(mBundleActivity);
    }
}
