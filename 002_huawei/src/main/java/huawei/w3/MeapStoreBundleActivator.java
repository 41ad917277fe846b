/*
 * Acts as the OSGi activator: the framework calls start when the bundle starts and stop when it
 * stops, and each call here only writes an info log entry.
 */
package huawei.w3;

import android.util.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The Class MeapStoreBundleActivator.
 */
public class MeapStoreBundleActivator implements BundleActivator {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext
     * )
     */
    @Override
    public void start(BundleContext context) throws Exception {
        // The context is appended by string concatenation, so a null context logs as "null".
        Log.i("MeapStoreBundleActivator", "[start] context =" + context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
    	Log.i("MeapStoreBundleActivator", "[stop]");
    }

}
