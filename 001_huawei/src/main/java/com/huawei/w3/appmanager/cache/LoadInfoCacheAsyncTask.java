/*
 * Fills both caches on one background thread: AppInfo records first, then package infos. When both
 * are done it invokes an optional callback. Each cache still serves database reads until its own
 * flag is set. So the AppInfo cache switches to the map before package infos begin loading.
 */
package com.huawei.w3.appmanager.cache;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.AppPackageInfoManager;
import com.huawei.w3.appmanager.utils.StoreUtility;

import java.util.List;

public class LoadInfoCacheAsyncTask implements Runnable {
	/**
	 * loadFinished runs on the loader thread, not the thread that called startLoad.
	 */
	public interface ILoadFinish {
		void loadFinished();
	}

	private ILoadFinish loadFinish;

	@Override
	public void run() {
		loadAppInfos();
		loadAppPackageInfos();
		// A null callback is allowed, and loading still runs.
		if (null != loadFinish) {
			loadFinish.loadFinished();
		}
	}

	/**
	 * The callback is stored before the thread starts, so run sees it.
	 */
	public void startLoad(ILoadFinish loadFinished) {
		this.loadFinish = loadFinished;
		Thread thread = new Thread(this);
		thread.start();
	}

	private void loadAppInfos() {
		AppInfoStore store = AppInfoStore.getSingleRLAppInfoStore();
		List<AppInfo> data = store.selectAllAppInfos(StoreUtility.getHostContext(), null, null, null);
		for (AppInfo appInfo : data) {
			// The same empty-name skip rule as the static loader applies here.
			if(!"".equals(appInfo.getStartPackageName())){
				AppInfoCacheManager.getInstance().loadFromDb(appInfo.getStartPackageName(), appInfo);
			}
		}
		AppInfoCacheManager.getInstance().setLoadinished();
	}
	
	private void loadAppPackageInfos(){
		List<AppPackageInfo> listAppPackageInfo=AppPackageInfoManager.getInstance().getAllAppPackageInfos(StoreUtility.getHostContext());
		for (AppPackageInfo appPackageInfo : listAppPackageInfo) {
			AppPackageInfoCacheManager.getInstance().loadFromDb(appPackageInfo.getPackageName(), appPackageInfo);
		}
		AppPackageInfoCacheManager.getInstance().setLoadinished();
	}
}
