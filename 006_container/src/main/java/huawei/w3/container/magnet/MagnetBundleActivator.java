/*
 * OSGi bundle activator whose start and stop callbacks only write log lines, with start adding the
 * context's string form; it registers nothing and keeps no state.
 */
package huawei.w3.container.magnet;

import android.util.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class MagnetBundleActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        Log.i("MagnetBundleActivator", "[start] context =" + context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        Log.i("MagnetBundleActivator", "[stop]");
    }
}
