/*
 * Matches the device's installed non-system packages against the requested app list, leaving out
 * apps already stored with appType "5". Each match is marked downloaded and installed, gets the
 * installed version code, has its version ID bumped when the server version code differs, and is
 * saved to the app store singleton. All matches are then posted to the handler as one list. The
 * work runs in doInBackground, off the UI thread.
 */
package huawei.w3.container.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto scan third app and attach to workspace
 */
public class AutoAttachThirdAppTask extends AsyncTask<Void, Void, Void>{

	private Context mContext;
		
	private List<AppInfo> mRequestAppInfos;

    private Handler mHandler;
		
	/**
	 * Default constructor
	 * 
	 * @param mContext
	 * @param mRequestAppInfos
	 */
	public AutoAttachThirdAppTask(Context mContext, List<AppInfo> mRequestAppInfos, Handler mHandler) {
		this.mContext = mContext;
		this.mRequestAppInfos = mRequestAppInfos;
        this.mHandler = mHandler;
			
	}		
	
	@Override
	protected Void doInBackground(Void... parpas) {	
		List<PackageInfo> localInstalledApps = mContext.getPackageManager().getInstalledPackages(0);
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		for (PackageInfo pack : localInstalledApps) {
			// The FLAG_SYSTEM bit test keeps only packages that are not flagged as system apps.
			if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				String packageName = pack.packageName;
				// 进行比较
				for (AppInfo appInfo : getUnInstalledApp()) {
					// A requested app matches a device package when its start package name equals
					// the package name exactly.
					if (appInfo.getStartPackageName().equals(packageName)) {
						appInfo.setDownloadStatus("1");
						appInfo.setInstallStatus("1");
						appInfo.setLocalVersionCode("" + pack.versionCode);						
						// The server version code is compared as a string with the installed
						// versionCode. For example, "12" against an installed 11 counts as
						// different.
						if (!appInfo.getVersionCode().equals("" + pack.versionCode)) {
                            int id = 1;
                            try {
                                // Example: a version ID of "3" becomes 4. An ID that is null or
                                // not numeric throws, and the catch falls back to 1.
                                id = Integer.parseInt(appInfo.getAppVersionID()) + 1;
                            } catch (Exception e) {
                                LogTools.e(e);
                                id = 1;
                            } finally {
                                // Because this sits in finally, the version ID is always
                                // rewritten, with either the incremented value or 1.
                                appInfo.setAppVersionID("" + id);
                            }
							appInfo.setAppVersionUpdateInfoEN(appInfo.getAppVersionInfoEN());
							appInfo.setAppVersionUpdateInfoZH(appInfo.getAppVersionInfoZH());
						}						
						appInfos.add(appInfo);
						AppInfoStore.getSingleRLAppInfoStore().addAppInfo(mContext, appInfo);					
					}
					
				}
			}
		}
		
		// A message goes out only when at least one app matched and a handler was given. Its obj
		// carries the List of AppInfo.
		if (appInfos.size() > 0 && null != mHandler) {
            Message message = mHandler.obtainMessage();
            message.obj = appInfos;
            mHandler.sendMessage(message);

		}
		return null;
	}	
	
	/**
	 * Get unInstalled Apps
	 * 
	 * @return list
	 */
	private List<AppInfo> getUnInstalledApp() {
		// The requested apps are copied first, so removals below change only this copy and leave
		// mRequestAppInfos intact.
		List<AppInfo> unInstalledList = new ArrayList<AppInfo>();
		// start from the requested application list
		unInstalledList.addAll(mRequestAppInfos);
		// third-party app list
		List<AppInfo> installedList = AppInfoStore.getSingleRLAppInfoStore().selectAllAppInfos(mContext, "appType", "=", "5");
		for (AppInfo requestApp : mRequestAppInfos) {
			for (AppInfo installApp : installedList) {
				// Apps are matched by appId. A requested app whose ID is already stored as type
				// "5" is dropped from the copy.
				if (installApp.getAppId().equals(requestApp.getAppId())) {
					unInstalledList.remove(requestApp);
				}
			}
		}
		return unInstalledList;
	}
	
    
}
