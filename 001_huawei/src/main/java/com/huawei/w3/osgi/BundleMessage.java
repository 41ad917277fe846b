package com.huawei.w3.osgi;

/**
 * A parsed bundle resource URI: the action (URI scheme: activity, view, fragment or method), the
 * bundle package (URI host) and the class the key maps to.
 */
public class BundleMessage {
	public String action;

	public String packageName;

	public String actionClassName;

	public void setAction(String action) {
		this.action = action;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setActionClassName(String actionClassName) {
		this.actionClassName = actionClassName;
	}
}
