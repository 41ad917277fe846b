package com.huawei.w3.osgi.framework;

/**
 * Class loader of one bundle. Bundle classes are built into the host, so every class is loaded
 * through the parent it is given (the host's loader); the APK, dex and library paths only name the
 * bundle's files and are not read.
 */
public class BundleClassLoader extends ClassLoader {
	private final String packageName;

	public BundleClassLoader(String packageName, String apkPath, String dexPath, String libPath, ClassLoader parent) {
		super(parent);
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return "BundleClassLoader[" + packageName + "]";
	}
}
