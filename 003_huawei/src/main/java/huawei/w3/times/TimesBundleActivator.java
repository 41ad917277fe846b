/*
 * Hooks for the OSGi bundle lifecycle: start logs the given context and stop logs a marker line;
 * neither acquires nor releases any resources.
 */
package huawei.w3.times;

import android.util.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class TimesBundleActivator implements BundleActivator {

    @Override
	public void start(BundleContext context)  throws Exception {
        Log.i("ThemeBundleActivator", "[start] context =" + context);
    }
    
    @Override
	public void stop(BundleContext context)  throws Exception {
        Log.i("ThemeBundleActivator", "[stop]");
    }
}
