/*
 * Opens a resource in one of two ways. The first overload hands it to AppDistribute in-process.
 * The second sends an ACTION_VIEW intent marked as coming from a third app and aimed at an
 * internal app. That path first checks that the package from Environment.getW3mobilePackageName()
 * is installed, and if not it reports through AccessW3Callback.
 */
package com.huawei.w3.mobile.core.utility.access;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.distribute.type.AppDistribute;
import com.huawei.w3.mobile.core.system.Environment;

/**
 * 打开W3资源Util
 */
public class AccessW3Utils {
	
	public static void openW3Resource(String uri) {
		
		// A null or empty uri throws instead of returning silently.
		if (TextUtils.isEmpty(uri)) {
			throw new RuntimeException("openW3Resource failed, argument uri is empty.");
		}
		
		AppDistribute appDistribute = new AppDistribute();
		appDistribute.openResource(uri);
	}
	
    public static void openW3Resource(Context context, String uri, AccessW3Callback callback) {
    	
    	if (null == context || TextUtils.isEmpty(uri)) {
    		throw new RuntimeException("openW3Resource argument failed.");
    	}
    	
    	// Without W3 installed the intent is not started; a given callback is told so.
    	if (!isInstalledW3(context)) {
			if (null != callback) {
				callback.notInstallW3();
			}
			return;
		}
    	
    	// The receiver reads the src, target and uri extras by the AccessW3Constants keys; here
    	// src is 203 and target is 103.
    	Intent accessIntent = new Intent(Intent.ACTION_VIEW);

        accessIntent.setData(Uri.parse("openw3m://w3m.example"));
        accessIntent.putExtra(AccessW3Constants.PARAM_SRC, AccessW3Constants.PARAM_DISTRIBUTE_SRC_THIRD_APP);
        accessIntent.putExtra(AccessW3Constants.PARAM_TARGET, AccessW3Constants.PARAM_DISTRIBUTE_TARGET_INTERNAL_APP);
        accessIntent.putExtra(AccessW3Constants.PARAM_URI, uri);
        
        context.startActivity(accessIntent);
    }
    
    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, so res stays false.
     * A missing package therefore counts as not installed rather than as an error.
     */
    private static boolean isInstalledW3(Context context) {
		boolean res = false;
		
		try {
			if (context.getPackageManager().getApplicationInfo(Environment.getW3mobilePackageName(), PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
				res = true;
			} else {
				res = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
}
