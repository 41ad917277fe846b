/*
 * OSGi bundle activator whose start and stop callbacks only write a log line; it registers nothing
 * and keeps no state.
 */
package huawei.w3.webview;

import huawei.w3.webview.util.L;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class WebViewAvtivator implements BundleActivator {
    @Override
    public void start(BundleContext context) throws Exception {
        L.p("WebViewAvtivator start");
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        L.p("WebViewAvtivator stop");
    }
}
