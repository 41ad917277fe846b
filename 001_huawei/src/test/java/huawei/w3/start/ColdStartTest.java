/*
 * Checks the splash screen's two branches, which turn on the stored version_info preference.
 * Without it the guide pager shows and nothing starts until a swipe past the last page; with it
 * set to 1 the splash skips the pager and starts sign-in directly. launcher builds the launcher
 * intent that the other start tests reuse.
 */
package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.R;
import huawei.w3.SplashscreenActivity;
import huawei.w3.login.W3LoginActivity;
import huawei.w3.welcome.ViewPagerPro;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Cold start: the launcher shows the guide pages on the first run of a version and, after the
 * swipe past the last page, distributes to sign-in; a later run goes straight on.
 */
public class ColdStartTest extends StartPathTestCase {

    /**
     * Package-private so AdLoadingTest and MdmStartTest, in the same package, can start the splash
     * the way the launcher does.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("huawei.w3", SplashscreenActivity.class.getName());
    }

    @Test
    public void firstRunShowsGuidePagesThenSignIn() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launcher()).setup().get();
        ViewPagerPro pager = (ViewPagerPro) splash.findViewById(R.id.viewapger);
        assertNotNull("guide pages", pager);
        // Two guide pages, and with no swipe yet no screen has been started.
        assertEquals(2, pager.getAdapter().getCount());
        assertNull("waits for the swipe", nextStartedActivity());

        // Jumps to the last page without animation so the swipe below goes past the end.
        pager.setCurrentItem(1, false);
        // A synthetic drag at y 200 from x 300 to x 20 over 200 ms, a leftward swipe of 280
        // pixels, which must carry the pager past its last page.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 20, 200, 0));

        Intent next = waitForStartedActivity();
        assertEquals(W3LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the presence of the distribute extra is checked, not its value.
        assertTrue(next.hasExtra("distribute"));
        assertEquals("the MDM switch was asked", 1, server.data().hits("mdm"));
        // A null here shows sign-in was started exactly once by the swipe.
        assertNull("sign-in opens once", nextStartedActivity());
    }

    @Test
    public void laterRunGoesStraightToSignIn() {
        // Value 1 marks the guide pages as seen, so the pager is skipped.
        MPPreferences.save("version_info", "version_info", 1);
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launcher()).setup().get();
        assertNull("no guide pages", splash.findViewById(R.id.viewapger));
        assertEquals(W3LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
