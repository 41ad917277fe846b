package huawei.w3.times;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import huawei.w3.start.StartPathTestCase;
import huawei.w3.times.index.ui.TimesIndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimesJobsTest extends StartPathTestCase {

    @Test
    public void openTimes() {
        signIn("alice", "Alice@2026");
        Robolectric.buildActivity(TimesWelcomeActivity.class).setup();
        Intent next = waitForStartedActivity();
        assertEquals(TimesIndexActivity.class.getName(), next.getComponent().getClassName());
    }
}
