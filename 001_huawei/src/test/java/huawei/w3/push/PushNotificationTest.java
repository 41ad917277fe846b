package huawei.w3.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.plugin.PluginTestCase;
import huawei.w3.welcome.W3SplashScreenActivity;

import it.sauronsoftware.base64.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The push channel hands the host a message (Base64 JSON) for the to-do app; the host shows a
 * notification, and tapping it opens the to-do app through the splash screen's URI routing.
 */
public class PushNotificationTest extends PluginTestCase {

    @Test
    public void pushShowsANotificationThatOpensItsTarget() throws Exception {
        firstLogin();
        Context app = RuntimeEnvironment.getApplication();
        pushToDo();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification note = shown.get(0);
        assertEquals("Leave request", String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Bob asks for two days off", String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT)));

        note.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = nextStartedActivity();
        assertEquals(W3SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        // the splash screen of this version has run before (no guide pages)
        MPPreferences.save("version_info", "version_info", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        Robolectric.buildActivity(W3SplashScreenActivity.class, splash).setup();
        Intent proxy = waitForStartedActivity();
        assertEquals("huawei.w3.localapp.todo.TodoMainActivity",
                ((ComponentName) proxy.getParcelableExtra("componentName")).getClassName());
    }

    /** The push channel (the Huawei push receiver of the host manifest) hands over a to-do message. */
    static void pushToDo() throws Exception {
        String message = new JSONObject().put("appId", "todo").put("appName", "To-do").put("msgId", "M-42")
                .put("title", "Leave request").put("description", "Bob asks for two days off")
                .put("extrasInfo", new JSONObject().put("uri", "activity://huawei.w3.localapp.todo/mainActivity").toString())
                .toString();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", Base64.encode(message, "UTF-8").getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
