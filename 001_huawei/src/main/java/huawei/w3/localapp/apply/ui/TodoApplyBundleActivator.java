/*
 * Logs the OSGi bundle start, including its context, and the bundle stop; neither callback does
 * any other work.
 */
package huawei.w3.localapp.apply.ui;

import android.util.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class TodoApplyBundleActivator implements BundleActivator{

	public void start(BundleContext context) throws Exception {
		Log.i("TodoApplyBundleActivator", "[start] context =" + context);
	}

	public void stop(BundleContext context) throws Exception {
		Log.i("TodoApplyBundleActivator", "[stop]");
	}
	
}
