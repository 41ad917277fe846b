/*
 * Holds the data of one installed bundle, matching the columns of the bundles table plus the
 * activator class name and the parsed manifest headers.
 */
package com.huawei.w3.osgi.framework;

import android.content.pm.PackageInfo;

import java.util.Map;

public class BundleInfo {
	public long id;
	
	public String packageName;
	
	public String locationAPK;
	
	public String bundlePath;
	
	public String version;
	
	public Map<String,String> headers;
	
	public PackageInfo packageInfo;

	public String activator;
	
	/**
	 * Both getters return null when the headers map is absent or the header is not present.
	 */
	public String getImportPackage() {
		return headers != null ? headers.get("Import-Package") : null;
	}
	
	public String getRequireBundle() {
		return headers != null ? headers.get("Require-Bundle") : null;
	}
	
	public Map<String,String> getHeaders(){
		return headers;
	}
}
