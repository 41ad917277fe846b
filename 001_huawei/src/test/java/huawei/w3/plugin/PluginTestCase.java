package huawei.w3.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.plugin.FelixManager;
import com.huawei.w3.plugin.PluginProxyActivity;

import huawei.w3.PrivacyStatementActivity;
import huawei.w3.W3InitActivity;
import huawei.w3.start.StartPathTestCase;

import org.osgi.framework.Bundle;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Base of the plug-in tests: the first sign-in, whose W3InitActivity installs the default bundles
 * from the host's assets/bundles.
 */
public abstract class PluginTestCase extends StartPathTestCase {

    /** Signs in for the first time and runs W3InitActivity until it opens the privacy statement. */
    protected void firstLogin() {
        Intent init = signIn("alice", "Alice@2026");
        Robolectric.buildActivity(W3InitActivity.class, init).setup();
        assertEquals(PrivacyStatementActivity.class.getName(),
                waitForStartedActivity().getComponent().getClassName());
    }

    protected static Bundle bundle(String packageName) {
        return FelixManager.getInstance(Commons.getApplicationContext()).getFelix().getBundleByPackageName(packageName);
    }

    /** Starts the proxy the program started for a bundle activity; returns the activity grafted onto it. */
    protected static Activity startProxy(Intent proxyIntent) throws ReflectiveOperationException {
        Class<? extends Activity> type = Class.forName(proxyIntent.getComponent().getClassName()).asSubclass(Activity.class);
        return bundleActivity(Robolectric.buildActivity(type, proxyIntent).setup().get());
    }

    protected static Activity bundleActivity(Activity proxy) throws ReflectiveOperationException {
        Field field = PluginProxyActivity.class.getDeclaredField("bundleActivity");
        field.setAccessible(true);
        return (Activity) field.get(proxy);
    }
}
