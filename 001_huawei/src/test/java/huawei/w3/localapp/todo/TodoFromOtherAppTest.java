package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.w3.mobile.core.distribute.DistributeManager;
import com.huawei.w3.plugin.PluginProxyActivity;
import com.huawei.w3.plugin.PluginUtils;

import huawei.w3.MainActivity;
import huawei.w3.PrivacyStatementActivity;
import huawei.w3.W3InitActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * From another app: a request to open one to-do ("daibanshenpi" with its task id) goes through
 * the distributor to the bundle's detailsActivity URI, which shows that task's form.
 */
public class TodoFromOtherAppTest extends TodoTestCase {

    @Test
    public void otherAppOpensTheTaskForm() throws Exception {
        // Clears the static plugin fields so that state left by an earlier test does not leak into
        // this init.
        PluginUtils.activityThread = null;
        PluginUtils.w3Instrumentation = null;
        Robolectric.buildActivity(W3InitActivity.class, signIn("alice", "Alice@2026")).setup();
        // The privacy statement screen is the first screen started after init, so seeing it shows
        // init completed.
        assertEquals(PrivacyStatementActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("taskuuid", "T-1001");
        Intent request = new Intent().putExtra("target", "fireApp").putExtra("appName", "daibanshenpi")
                .putExtra("params", params);
        // A MainActivity that is created but not set up serves only as the context for
        // distribution.
        new DistributeManager().distribute(Robolectric.buildActivity(MainActivity.class).get(), request);
        Intent proxy = nextStartedActivity();
        assertEquals(TodoNewTaskActivity.class.getName(),
                ((ComponentName) proxy.getParcelableExtra("componentName")).getClassName());

        // The proxy host class is taken from the intent's component and built by name, so the test
        // follows whatever host the distributor chose.
        Activity host = Robolectric.buildActivity(Class.forName(proxy.getComponent().getClassName())
                .asSubclass(Activity.class), proxy).setup().get();
        Field field = PluginProxyActivity.class.getDeclaredField("bundleActivity");
        field.setAccessible(true);
        // The hosted form lives in the proxy's private field, not in the activity Robolectric
        // built.
        Activity form = (Activity) field.get(host);
        waitFor("the task's form", () -> withText(form.getWindow().getDecorView(), "Family visit") != null);
    }
}
