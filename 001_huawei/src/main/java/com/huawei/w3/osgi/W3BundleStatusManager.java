/*
 * Forwards install, update and uninstall success to BundleAppManagerCallBack and an app-manager
 * utility, and maps a URI to a BundleMessage. It also carries out bundle requests. Installs go
 * through the BundleContext given to setBundleContext. Update and uninstall look the bundle up by
 * package name in the Felix instance reached through the host context, and they report lookup
 * failures or exceptions to the same two notifiers.
 */
package com.huawei.w3.osgi;

import android.content.Context;

import com.huawei.w3.appmanager.biz.AppInstallUtility;
import com.huawei.w3.appmanager.biz.AppUnInstallUtils;
import com.huawei.w3.appmanager.biz.AppUpgradeUtility;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.appcore.utility.BundleAppManagerCallBack;

import java.io.File;
import java.net.URI;
import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class W3BundleStatusManager extends BundleStatusManager {

	private static final String TAG = W3BundleStatusManager.class.getSimpleName();
	private BundleContext bundleContext;
	/**
	 * Host context passed to FelixManager.getInstance whenever a bundle is looked up by package
	 * name.
	 */
	private Context hostContext;

	public W3BundleStatusManager(Context context) {
		super();
		this.hostContext = context;
	}

	@Override
	public void installedBundle(Bundle bundle, @SuppressWarnings("rawtypes") Dictionary headers) {
		BundleAppManagerCallBack.installBundleSuccess(headers);
		AppInstallUtility.installBundleSuccess(headers);
	}

	@Override
	public void updatedBundle(Bundle bundle, @SuppressWarnings("rawtypes") Dictionary headers) {
		BundleAppManagerCallBack.upgradeBundleSuccess(headers);
		AppUpgradeUtility.upgradeBundleSuccess(headers);
	}

	@Override
	public void removedBundle(Bundle bundle) {
		BundleAppManagerCallBack.uninstallBundleSuccess(bundle.getPackageName());
		AppUnInstallUtils.uninstallBundleSuccess(bundle.getPackageName());
	}

	@Override
	public BundleMessage parseUri(URI uri) {
		BundleMessage bm = new BundleMessage();
		bm.setAction(uri.getScheme());
		bm.setPackageName(uri.getHost());
		bm.setActionClassName(BundleManager.getActionClassName(uri));
		return bm;
	}

	@Override
	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public Bundle getBundleByPackageName(String packageName) {
		Bundle bundle = FelixManager.getInstance(hostContext).getFelix().getBundleByPackageName(packageName);
		return bundle;
	}

	public void startBundleByFilePath(String filePath) {
		
	}

	public void startBundleByPackageName(String packageName) {
		
	}

	public void installBundle(String filePath, String packageName) {
		// setBundleContext must have been called first, because bundleContext stays null until
		// then.
		bundleContext.installBundle(filePath, packageName);
	}

	public Dictionary syncInstallBundle(String filePath, String packageName) {
		return bundleContext.syncInstallBundle(filePath, packageName);
	}

	public void stopBundle(String packageName) {
		
	}

	public void uninstallBundle(String packageName) {
		Bundle bundle = getBundleByPackageName(packageName);
		if (bundle != null) {
			// This method reports only the not-found case; the outcome of uninstall itself is not
			// reported here.
			bundle.uninstall();
		} else {
			BundleAppManagerCallBack.uninstallBundleFailed(packageName, "bundle is null.");
		}
	}

	public Dictionary syncUpdateBundle(String filePath, String packageName) {
		Dictionary dictionary = null;
		// If the file is missing, the method returns null without reporting a failure. A missing
		// bundle or any exception reports the failure to both notifiers and also returns null.
		try {
			File bundleFile = new File(filePath);
			if (bundleFile.exists()) {
				Bundle bundle = getBundleByPackageName(packageName);
				if (bundle != null) {
					dictionary = bundle.syncUpdate(filePath);
				} else {
					BundleAppManagerCallBack.upgradeBundleFailed(packageName, "bundle is null.");
					AppUpgradeUtility.updateBundleFailed(packageName);
				}
			}
		} catch (Exception e) {
			BundleAppManagerCallBack.upgradeBundleFailed(packageName, e.getMessage());
			AppUpgradeUtility.updateBundleFailed(packageName);
		}
		return dictionary;
	}

	public void updateBundle(String filePath, String packageName) {
		try {
			File bundleFile = new File(filePath);
			// Uses the same checks and failure reporting as syncUpdateBundle, but calls
			// bundle.update and returns no result.
			if (bundleFile.exists()) {
				Bundle bundle = getBundleByPackageName(packageName);
				if (bundle != null) {
					bundle.update(filePath);
				} else {
					BundleAppManagerCallBack.upgradeBundleFailed(packageName, "bundle is null.");
					AppUpgradeUtility.updateBundleFailed(packageName);
				}
			}
		} catch (Exception e) {
			BundleAppManagerCallBack.upgradeBundleFailed(packageName, e.getMessage());
			AppUpgradeUtility.updateBundleFailed(packageName);
		}
	}

}
