package huawei.w3.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.w3.mobile.core.system.AppConfiguration;

import huawei.w3.HostTestCase;
import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.login.W3LoginActivity;
import huawei.w3.widget.sendweibo.SendWeiBoActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the start-path tests: a stub server on a free port of 127.0.0.1, and the app's setting
 * (AppConfiguration: a test debug mode and the proxy URL) pointed at it.
 */
public abstract class StartPathTestCase extends HostTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        AppConfiguration.setDebugMode(11);
        AppConfiguration.setProxyURL(server.url());
        com.huawei.mjet.system.AppConfiguration.getInstance().setDebugMode(11);
        com.huawei.mjet.system.AppConfiguration.getInstance().setProxyURL(server.url());
        // the device has an id (Robolectric gives none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "4f3c9a1b2d7e8f60");
        // the device's storage has room (Robolectric reports none unless told)
        ShadowStatFs.registerStats(new File("/"), 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens a tab of the main screen (its index in the tab bar) and returns its page once shown. */
    protected static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(index).performClick();
        // the tab's loading page opens the screen 30 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment[] tab = new Fragment[1];
        waitFor("tab " + index, () -> type.isInstance(tab[0] = main.getSupportFragmentManager()
                .findFragmentByTag("fragment" + index)) && tab[0].getView() != null);
        return type.cast(tab[0]);
    }

    /** Runs the main looper until the condition holds (the app's requests run on their own threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the program starts. */
    protected static Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        waitFor("a started activity", () -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    /** Types into a field of a screen. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Opens the sign-in screen and signs in; returns the screen, with its request sent. */
    protected static ActivityController<W3LoginActivity> startSignIn(String account, String password) {
        ActivityController<W3LoginActivity> login = Robolectric.buildActivity(W3LoginActivity.class,
                new Intent().setClassName("huawei.w3", W3LoginActivity.class.getName())).setup();
        type(login.get(), R.id.mjet_user_name, account);
        type(login.get(), R.id.mjet_user_password, password);
        click(login.get(), R.id.mjet_login_btn);
        return login;
    }

    /** Signs in as a user without a second factor and returns the screen the login opened. */
    protected static Intent signIn(String account, String password) {
        startSignIn(account, password);
        return waitForStartedActivity();
    }

    /** Signs in, lets the session lapse and posts from a screen of the host's base; returns what opens. */
    protected Intent postAfterTheSessionLapsed() {
        signIn("alice", "Alice@2026");
        server.data().expireSessions("alice");
        SendWeiBoActivity post = Robolectric.buildActivity(SendWeiBoActivity.class,
                new Intent().setClassName("huawei.w3", SendWeiBoActivity.class.getName())).setup().get();
        ((EditText) post.findViewById(R.id.bluepage_sendweibo_et)).setText("Lunch at the west park?");
        post.getRightBarButton().performClick();
        return waitForStartedActivity();
    }

    /** A preview frame (NV21) showing the QR code of the text inside the scan square. */
    protected static byte[] previewFrame(Camera.Size size, Rect square, String text) throws Exception {
        int side = Math.min(square.width(), square.height()) * 9 / 10;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[size.width * size.height * 3 / 2];
        int left = square.centerX() - side / 2;
        int top = square.centerY() - side / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                data[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    protected static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
