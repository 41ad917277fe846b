/*
 * BundleContext passed to a bundle's activator; every install request goes straight to the shared
 * SystemBundle.
 */
package com.huawei.w3.osgi.framework;

import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class BundleContextImpl implements BundleContext {
	private SystemBundle systemBundle;
	
	public BundleContextImpl(SystemBundle systemBundle,Bundle bundle){
		this.systemBundle = systemBundle;
	}
	@Override
	public void installBundle(String location, String bundleName) {
		systemBundle.installBundle(location, bundleName);
	}

	@Override
	public Dictionary syncInstallBundle(String location, String bundleName) {
		return systemBundle.syncInstallBundle(location, bundleName);
	}



}
