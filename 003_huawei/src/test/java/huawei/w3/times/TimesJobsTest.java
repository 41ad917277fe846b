package huawei.w3.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.MainActivity;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.plugin.PluginTestCase;
import huawei.w3.times.claim.ui.ClaimActivity;
import huawei.w3.times.approve.ui.BatchApprove;
import huawei.w3.times.index.ui.TimesIndexActivity;
import huawei.w3.times.project.ui.FeedbackActivity;
import huawei.w3.times.timecard.ui.TimeCardActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import stubserver.TimesHandler;

/**
 * The Times bundle (huawei.w3.times), against the stub server's time cards. One test opens the
 * installed bundle by its URI through the plug-in proxies; the other jobs build the screens directly.
 */
// appOpensByItsUri sorts first: only the first test in a JVM can graft bundle activities
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimesJobsTest extends PluginTestCase {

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

    static String text(View view) {
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static void confirmDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.times_common_dialog_ok));
    }

    static int sheets(Activity claim) {
        android.widget.ListAdapter adapter = ((android.widget.ListView) claim.findViewById(R.id.time_sheet_list_View)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * activity://huawei.w3.times/mainActivity opens the installed bundle's splash through the plug-in
     * proxy; it opens the home menu, whose claim entry opens the claim screen, each through the proxy.
     */
    @Test
    public void appOpensByItsUri() throws Exception {
        firstLogin();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(BundleURIUtility.openResource(host, new URI("activity://huawei.w3.times/mainActivity")).isOpenSuccess);
        assertEquals(TimesWelcomeActivity.class, startProxy(waitForStartedActivity()).getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity index = startProxy(waitForStartedActivity());
        assertEquals(TimesIndexActivity.class, index.getClass());
        click(index, R.id.index_claim_layout);
        assertEquals(ClaimActivity.class, startProxy(waitForStartedActivity()).getClass());
    }

    /** Back on the splash within its two seconds opens no home menu afterwards. */
    @Test
    public void closedSplashOpensNoMenu() {
        signIn("alice", "Alice@2026");
        Robolectric.buildActivity(TimesWelcomeActivity.class,
                new Intent().setClassName("huawei.w3", TimesWelcomeActivity.class.getName())).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Intent started = nextStartedActivity(); started != null; started = nextStartedActivity()) {
            assertFalse(String.valueOf(started.getComponent()).contains(TimesIndexActivity.class.getName()));
        }
    }

    /** Back on the home menu asks first: Cancel in the exit dialog keeps the menu open. */
    @Test
    public void backOnTheHomeMenuAsksFirst() {
        signIn("alice", "Alice@2026");
        TimesIndexActivity index = open(new Intent().setClassName("huawei.w3", TimesIndexActivity.class.getName()));
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull("the exit dialog", exit);
        clickText(exit.getWindow().getDecorView(), index.getString(R.string.times_common_dialog_cancel));
        assertFalse(index.isFinishing());
    }

    /** Copy last week into this week, then submit it: the week's sheet is sent to its approver. */
    @Test
    public void claimAWeek() {
        signIn("alice", "Alice@2026");
        ClaimActivity claim = open(new Intent().setClassName("huawei.w3", ClaimActivity.class.getName()));
        waitFor("this week's card", () -> server.data().hits("times") >= 3);
        click(claim, R.id.copy_from_last_week_button);
        confirmDialog(claim);
        waitFor("the copied sheet", () -> sheets(claim) == 1);
        click(claim, R.id.submit_button);
        confirmDialog(claim);
        waitFor("the submitted sheet", () -> times.state("alice", MONDAY, "2001") == 1);
    }

    /** Opens the claim screen and, once the week's card is there, the time card of a sheet. */
    TimeCardActivity openSheet(boolean copyLastWeek, int position) {
        ClaimActivity claim = open(new Intent().setClassName("huawei.w3", ClaimActivity.class.getName()));
        waitFor("this week's card", () -> server.data().hits("times") >= 3);
        if (copyLastWeek) {
            click(claim, R.id.copy_from_last_week_button);
            confirmDialog(claim);
        }
        waitFor("the week's sheets", () -> sheets(claim) > position);
        android.widget.ListView list = claim.findViewById(R.id.time_sheet_list_View);
        shadowOf(list).performItemClick(position);
        Intent intent = waitForStartedActivity();
        assertEquals(TimeCardActivity.class.getName(), intent.getComponent().getClassName());
        TimeCardActivity card = open(intent);
        waitFor("the card's activities", () -> ((ViewGroup) card.findViewById(R.id.area_activity_description)).getChildCount() > 0);
        return card;
    }

    /** A sheet's time card opens with its activities and saves as a draft. */
    @Test
    public void fillATimeCard() {
        signIn("alice", "Alice@2026");
        TimeCardActivity card = openSheet(true, 0);
        click(card, R.id.btn_confirm);
        waitFor("the saved card", card::isFinishing);
    }

    /** The card refuses a day over 24 hours with the other sheets of the week, naming the day. */
    @Test
    public void dayOverTheLimitIsRefused() {
        signIn("frank", "Frank@2026");
        TimeCardActivity card = openSheet(false, 1);
        click(card, R.id.btn_confirm);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        assertTrue(text(warning.getWindow().getDecorView()).contains(card.getString(R.string.times_common_monday)));
        assertEquals("nothing saved", 0, times.state("frank", MONDAY, "2002"));
    }

    /**
     * From the home menu's approve entry the approver approves the team's cards (every row
     * starts ticked), then, after Select all, taps Approve again before the first answer is in:
     * each answer keeps its own request's code, and the emptied list shows without its approve bar.
     */
    @Test
    public void approveTeamTimeCards() {
        signIn("grace", "Grace@2026");
        TimesIndexActivity index = open(new Intent().setClassName("huawei.w3", TimesIndexActivity.class.getName()));
        click(index, R.id.index_approve_layout);
        BatchApprove approve = open(waitForStartedActivity());
        android.widget.ListView list = approve.findViewById(R.id.batchapprove_time_sheet_list_View);
        waitFor("the pending cards", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertTrue(text(list).contains("38.0h"));
        int before = server.data().hits("times");
        click(approve, R.id.batchapprove_button);
        click(approve, R.id.all_selected_txt);
        click(approve, R.id.batchapprove_button);
        waitFor("both answers, each reloading the list", () -> server.data().hits("times") >= before + 4);
        assertEquals(2, times.state("frank", MONDAY.minusWeeks(1), "2001"));
        assertEquals(2, times.state("frank", MONDAY.minusWeeks(1), "2002"));
        waitFor("the emptied list", () -> approve.findViewById(R.id.list_bg).isShown());
        assertFalse(approve.findViewById(R.id.batchapprove_button).isShown());
    }

    /** Feedback is sent to the server; empty feedback is refused before any request. */
    @Test
    public void sendFeedback() {
        signIn("alice", "Alice@2026");
        FeedbackActivity feedback = open(new Intent().setClassName("huawei.w3", FeedbackActivity.class.getName()));
        feedback.getRightBarButton().performClick();
        assertEquals(feedback.getString(R.string.times_feedback_input_not_null), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_input, "Please add a week view.");
        feedback.getRightBarButton().performClick();
        waitFor("the feedback", () -> !times.feedback().isEmpty());
        assertEquals("Please add a week view.", times.feedback().get(0).getString("feedBack"));
    }
}
