package huawei.w3.times;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import huawei.w3.start.StartPathTestCase;
import huawei.w3.times.index.ui.TimesIndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TimesJobsTest extends StartPathTestCase {

    @Test
    public void openTimes() {
        signIn("alice", "Alice@2026");
        Robolectric.buildActivity(TimesWelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = waitForStartedActivity();
        assertEquals(TimesIndexActivity.class.getName(), next.getComponent().getClassName());
    }
}
