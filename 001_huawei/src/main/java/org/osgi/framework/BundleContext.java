package org.osgi.framework;

import java.util.Dictionary;

/**
 * Gives a bundle (and the host) access to the framework's install operations.
 */
public interface BundleContext {
	/**
	 * Installs the bundle APK at location in the background; the result arrives as a bundle event.
	 */
	void installBundle(String location, String bundleName);

	/**
	 * Installs the bundle APK at location and returns its headers, or null on failure.
	 */
	@SuppressWarnings("rawtypes")
	Dictionary syncInstallBundle(String location, String bundleName);
}
