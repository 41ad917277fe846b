/*
 * Follows one signed-in cold start through the ad path. Preferences are preset so the splash opens
 * the ad screen, and the ad screen's download service is run by hand until the image file and its
 * cached info exist. Two seconds of looper time later the main screen starts. A second ad screen
 * then shows the cached image with a link button, and pressing back on it before teardown leaves
 * nothing started.
 */
package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.MainActivity;
import huawei.w3.SplashscreenActivity;
import huawei.w3.common.W3Constants;
import huawei.w3.common.Utils;
import huawei.w3.welcome.ad.AdLoadingActivity;
import huawei.w3.welcome.ad.DownLoadService;
import huawei.w3.welcome.ad.ImageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * Start-up advertisement: a signed-in user's cold start opens AdLoadingActivity, whose
 * DownLoadService fetches the current ad and its image from the server; the next start shows it
 * with its link, and after two seconds the main screen opens.
 */
public class AdLoadingTest extends StartPathTestCase {

    @Test
    public void adFetchedThenShownOnTheNextStart() {
        signIn("alice", "Alice@2026");
        // These settings mark first-run init as done, the privacy statement as agreed for alice,
        // and the guide pages as seen (version_info 1), so the splash goes to the ad screen.
        Utils.saveFirstLoginApp(false);
        Context context = Commons.getApplicationContext();
        context.getSharedPreferences("privacy_statement", Context.MODE_PRIVATE).edit().putBoolean("alice", true).commit();
        com.huawei.w3.mobile.core.datastorage.MPPreferences.save("version_info", "version_info", 1);

        Robolectric.buildActivity(SplashscreenActivity.class, ColdStartTest.launcher()).setup();
        Intent ad = waitForStartedActivity();
        assertEquals(AdLoadingActivity.class.getName(), ad.getComponent().getClassName());

        Robolectric.buildActivity(AdLoadingActivity.class, ad).setup();
        // Started services are taken in order until DownLoadService turns up; any other service
        // the ad screen starts is skipped, and a null ends the loop.
        Intent service;
        do {
            service = shadowOf((android.app.Application) context).getNextStartedService();
        } while (service != null && !DownLoadService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services itself, so the service is created and given
        // one start command here.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        File image = new File(W3Constants.getLocalImagePath(context), "ad_welcome.png");
        // The image is written off the main thread; the wait ends once the file has content.
        waitFor("the ad image", () -> image.length() > 0);
        assertEquals("ad_welcome.png", ((ImageInfo) MPCache.getCache(context, "image_info", null)).getName());
        // Advances the main looper by the screen's two second delay so its posted start of the
        // main screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());

        // Builds the ad screen again from the same intent, as the next start would, now with the
        // image and its cached info present.
        ActivityController<AdLoadingActivity> again = Robolectric.buildActivity(AdLoadingActivity.class, ad).setup();
        AdLoadingActivity next = again.get();
        // The content root carries the image as its background, and its first child is the link
        // button.
        View root = ((android.view.ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("the ad is shown", root.getBackground() instanceof BitmapDrawable);
        assertTrue("with its link", ((RelativeLayout) root).getChildAt(0) instanceof Button);

        // Back, then tearing the screen down, must keep the delayed start from running: after
        // another two seconds nothing has started.
        next.onBackPressed();
        again.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull("back on the ad leaves the app", nextStartedActivity());
    }
}
