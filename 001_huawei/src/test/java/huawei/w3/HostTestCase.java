package huawei.w3;

import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.huawei.w3.plugin.W3Instrumentation;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;

/**
 * Base of the tests that run the host under Robolectric. W3App swaps its W3Instrumentation into the
 * ActivityThread when it starts; started intents are recorded by the instrumentation it wraps, and
 * the original goes back after each test. A System.exit of the program ends the test, not the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire.")) {
                        return;
                    }
                }
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    /** The instrumentation Robolectric installed, which W3Instrumentation wraps. */
    protected static Instrumentation originalInstrumentation() {
        Instrumentation current = ActivityThread.currentActivityThread().getInstrumentation();
        if (current instanceof W3Instrumentation) {
            try {
                Field wrapped = W3Instrumentation.class.getDeclaredField("instrumentation");
                wrapped.setAccessible(true);
                return (Instrumentation) wrapped.get(current);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return current;
    }

    /** The next activity the program started, or null. */
    protected static Intent nextStartedActivity() {
        // package-private in ShadowInstrumentation since Robolectric 4.x; ShadowApplication's public
        // one reads the current (wrapping) instrumentation, which records nothing
        try {
            Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
            next.setAccessible(true);
            return (Intent) next.invoke(Shadows.shadowOf(originalInstrumentation()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first text view under view that shows exactly text, or null. */
    protected static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Asserts that the view with the id under root is laid out (height > 0) and shows the word. */
    protected static void assertShown(View root, int id, String word) {
        View view = root.findViewById(id);
        assertTrue(word, view.getHeight() > 0 && shows(view, word));
    }

    /** Whether the view or one of its children shows the text (lists laid out first). */
    protected static boolean shows(View view, String text) {
        if (view instanceof AbsListView) {
            view.measure(0, 0);
            view.layout(0, 0, 480, 2000);
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void restoreInstrumentation() throws Exception {
        Instrumentation original = originalInstrumentation();
        Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        // a bundle the test left installing swaps the wrapper in again: restore until it stays out
        for (int quiet = 0, tries = 0; quiet < 10 && tries < 100; quiet++, tries++) {
            if (ActivityThread.currentActivityThread().getInstrumentation() != original) {
                field.set(ActivityThread.currentActivityThread(), original);
                quiet = 0;
            }
            Thread.sleep(30);
        }
    }
}
