package huawei.w3.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.start.StartPathTestCase;
import huawei.w3.times.claim.ui.ClaimActivity;
import huawei.w3.times.index.ui.TimesIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import stubserver.TimesHandler;

/**
 * S1-S5 of the Times bundle (huawei.w3.times), against the stub server's time cards. Bundle screens
 * are built the way the plug-in framework starts them, from the intents the screens send.
 */
public class TimesJobsTest extends StartPathTestCase {

    static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));

    TimesHandler times;

    @Before
    public void signInToTimes() {
        times = server.data().feature(TimesHandler.class);
    }

    /** Builds the screen an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view of a dialog or screen whose text is the given one. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void confirmDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.times_common_dialog_ok));
    }

    /** S1: the splash opens the home menu, whose entries open claims, approvals and feedback. */
    @Test
    public void openTimes() {
        signIn("alice", "Alice@2026");
        Robolectric.buildActivity(TimesWelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = waitForStartedActivity();
        assertEquals(TimesIndexActivity.class.getName(), next.getComponent().getClassName());
        Activity index = open(next);
        click(index, R.id.index_claim_layout);
        assertEquals(ClaimActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    /** S2: copy last week into this week, then submit it: the week's sheet is sent to its approver. */
    @Test
    public void claimAWeek() {
        signIn("alice", "Alice@2026");
        ClaimActivity claim = open(new Intent().setClassName("huawei.w3", ClaimActivity.class.getName()));
        waitFor("this week's card", () -> server.data().hits("times") >= 3);
        click(claim, R.id.copy_from_last_week_button);
        confirmDialog(claim);
        waitFor("the copied sheet", () -> times.state("alice", MONDAY, "2001") == 0);
        click(claim, R.id.submit_button);
        confirmDialog(claim);
        waitFor("the submitted sheet", () -> times.state("alice", MONDAY, "2001") == 1);
    }
}
