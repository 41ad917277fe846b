package org.osgi.framework;

/**
 * Named by the Bundle-Activator header; created through the bundle's class loader when the bundle
 * is loaded.
 */
public interface BundleActivator {
	/**
	 * Called once the bundle's plugin module is loaded.
	 */
	void start(BundleContext context) throws Exception;

	/**
	 * Called when the bundle is stopped or its plugin module released.
	 */
	void stop(BundleContext context) throws Exception;
}
