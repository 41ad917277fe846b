/*
 * Bundle lifecycle hooks that only log the bundle context on start and on stop; nothing is
 * registered or released.
 */
package huawei.w3.localapp.todo;

import com.huawei.w3.mobile.core.utility.LogTools;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class TodoBundleActivator implements BundleActivator {
    public void start(BundleContext context) throws Exception
    {
        LogTools.d("TodoBundleActivator", "start " + context);
    }
    
    public void stop(BundleContext context) throws Exception {
        LogTools.d("TodoBundleActivator", "stop " + context);
    }
}
