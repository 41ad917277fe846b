/*
 * Bundle lifecycle hooks that only log: start logs the given context and stop logs a marker, with
 * no state kept or services registered.
 */
package huawei.w3.discover;

import com.huawei.w3.mobile.core.utility.LogTools;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DiscoverBundleActivator implements BundleActivator {
  
    @Override
    public void start(BundleContext context) throws Exception {
        LogTools.i("DiscoverBundleActivator", "[start] context =" + context);
    }
    
    @Override
    public void stop(BundleContext context) throws Exception {
        LogTools.i("DiscoverBundleActivator","[stop]");  
    }
}
