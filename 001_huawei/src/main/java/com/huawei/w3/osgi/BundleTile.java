/*
 * Contract for a tile that must be given the Activity it is shown in.
 */
package com.huawei.w3.osgi;

import android.app.Activity;

public interface BundleTile {

	public void setBundleActivity(Activity activity);
}
