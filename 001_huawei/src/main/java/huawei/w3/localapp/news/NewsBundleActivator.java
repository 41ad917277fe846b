/*
 * OSGi bundle activator whose start and stop callbacks are both empty, so starting or stopping the
 * bundle runs no code here.
 */
package huawei.w3.localapp.news;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The NewsBundle activator.
 * 
 */
public class NewsBundleActivator implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		
	}

}
