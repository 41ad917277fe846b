/*
 * Takes a test from sign-in to the screen behind one settings row. openSetting clicks through
 * MainActivity's fifth tab, then the settings entry, then the row, and open builds the proxy
 * activity that an Intent names. The proxy's controller stays in proxy so subclasses can pause,
 * resume or destroy that screen, while the returned activity is the bundle screen the proxy hosts.
 */
package huawei.w3.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import huawei.w3.MainActivity;
import huawei.w3.R;
import com.huawei.w3.plugin.PluginProxyActivity;
import huawei.w3.plugin.PluginTestCase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Signs in, opens the Discover tab's settings and from there the screen of one settings row. */
public abstract class SettingsTestCase extends PluginTestCase {

    /** The proxy controller of the screen the row opened (drives its lifecycle). */
    protected ActivityController<? extends Activity> proxy;

    protected Activity openSetting(int rowId) throws Exception {
        // Each call signs in again and builds a new MainActivity.
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the Discover page", () -> main.findViewById(R.id.setting_layout) != null);
        main.findViewById(R.id.setting_layout).performClick();
        // The settings hub is started without open, so afterwards proxy holds only the row's
        // screen.
        Activity settings = startProxy(waitForStartedActivity());
        settings.findViewById(rowId).performClick();
        return open(waitForStartedActivity());
    }

    /** Like startProxy, keeping the proxy's controller in {@link #proxy}. */
    protected Activity open(Intent proxyIntent) throws ReflectiveOperationException {
        // The Intent needs an explicit component naming an Activity subclass; for any other class,
        // asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(proxyIntent.getComponent().getClassName()).asSubclass(Activity.class);
        proxy = Robolectric.buildActivity(type, proxyIntent).setup();
        Field field = PluginProxyActivity.class.getDeclaredField("bundleActivity");
        field.setAccessible(true);
        // bundleActivity is private in PluginProxyActivity, hence the reflection; get fails unless
        // the built activity is a PluginProxyActivity.
        return (Activity) field.get(proxy.get());
    }
}
