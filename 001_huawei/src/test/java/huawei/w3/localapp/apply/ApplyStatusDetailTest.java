/*
 * Opens the first of my applications from the apply main screen and checks its two-step approval
 * progress. The submitted step shows a time and no buttons, while the waiting step lists its
 * approver and has the call and urge buttons. It then dials the approver from the phone dialog,
 * urges through the chat screen, and checks that a recycled row shows its time again. A second
 * application, waiting on two approvers, checks that the first row's phone button dials that row's
 * own approver. Every screen is built from the intent captured with nextStartedActivity after the
 * click that started it.
 */
package huawei.w3.localapp.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;
import huawei.w3.localapp.apply.ui.activity.TodoApplyIMActivity;
import huawei.w3.localapp.apply.ui.activity.TodoApplyMainActivity;
import huawei.w3.localapp.apply.ui.activity.TodoApplyStatusDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * One of my applications opened from the list shows its approval progress (the step done, the
 * approver it waits on); that approver can be called or urged, and each waiting approver by his own row.
 */
public class ApplyStatusDetailTest extends AppListTestCase {

    @Test
    public void myApplicationShowsProgressThenCallOrUrge() {
        signIn("alice", "Alice@2026");
        Intent intent = fire(app("2", "MobileApply", "", ""), new HashMap<String, Object>());
        TodoApplyMainActivity main = Robolectric.buildActivity(TodoApplyMainActivity.class, intent).setup().get();
        ListView mine = main.findViewById(R.id.lv_todo_apply_status_fragment_list);
        // The list has loaded once its rows text contains a known application.
        waitFor("my applications", () -> mine.getAdapter() != null && rows(mine).contains("Visitor pass"));
        // Rows are counted from the header views, so the first application sits at position
        // getHeaderViewsCount().
        int row = mine.getHeaderViewsCount();
        mine.performItemClick(mine.getAdapter().getView(row, null, mine), row, mine.getAdapter().getItemId(row));
        Intent open = nextStartedActivity();
        assertEquals(TodoApplyStatusDetailsActivity.class.getName(), open.getComponent().getClassName());

        TodoApplyStatusDetailsActivity detail = Robolectric.buildActivity(TodoApplyStatusDetailsActivity.class, open).setup().get();
        ListView steps = detail.findViewById(R.id.lv_todo_apply_status_details_list);
        // Waits for exactly two steps: the submitted step and the one waiting for approval.
        waitFor("the approval progress", () -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);
        View submitted = steps.getAdapter().getView(0, null, steps);
        // The expected strings end in a newline, the way text() returns them.
        assertEquals("Submitted\n", text(submitted.findViewById(R.id.tv_todo_apply_status_details_list_item_desc)));
        assertEquals("09:30\n", text(submitted.findViewById(R.id.tv_todo_apply_status_details_list_item_time)));
        // A finished step has no call or urge buttons.
        assertEquals(View.GONE, submitted.findViewById(R.id.ll_todo_apply_status_details_list_item_btn_contain).getVisibility());
        View waiting = steps.getAdapter().getView(1, null, steps);
        ListView approvers = waiting.findViewById(R.id.lv_todo_apply_status_details_list_item_approver_list);
        // The rows text is the assertion message, so a failure shows who is listed.
        assertTrue(rows(approvers), rows(approvers).startsWith("Dave Chen"));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.ll_todo_apply_status_details_list_item_btn_contain).getVisibility());

        // The phone button opens a dialog that lists the approver's numbers; tapping the first
        // entry starts the dialer.
        waiting.findViewById(R.id.tv_todo_apply_status_details_list_item_phone).performClick();
        ListView phones = ShadowDialog.getLatestDialog().findViewById(R.id.lv_todo_apply_status_details_list_item_user_phone_dialog);
        phones.performItemClick(phones.getAdapter().getView(0, null, phones), 0, 0);
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+86 138 0000 0004", dial.getDataString());
        waiting.findViewById(R.id.tv_todo_apply_status_details_list_item_urge).performClick();
        assertEquals(TodoApplyIMActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // the list recycles the waiting row (no time) for the submitted step: its time shows again
        View reused = steps.getAdapter().getView(0, waiting, steps);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_todo_apply_status_details_list_item_time).getVisibility());

        // an application waiting on two approvers at once: the first row's phone dials its own approver
        mine.performItemClick(mine.getAdapter().getView(row + 1, null, mine), row + 1, mine.getAdapter().getItemId(row + 1));
        TodoApplyStatusDetailsActivity two = Robolectric.buildActivity(TodoApplyStatusDetailsActivity.class, nextStartedActivity()).setup().get();
        ListView both = two.findViewById(R.id.lv_todo_apply_status_details_list);
        waitFor("both approvers", () -> both.getAdapter() != null && both.getAdapter().getCount() == 2);
        View first = both.getAdapter().getView(0, null, both);
        // The second row is bound before the first row's phone is tapped, so binding a later row
        // must not redirect the earlier row's button to the later approver.
        both.getAdapter().getView(1, null, both);
        first.findViewById(R.id.tv_todo_apply_status_details_list_item_phone).performClick();
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.lv_todo_apply_status_details_list_item_user_phone_dialog);
        numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
        // The second application's first approver has the number ending in 0005, not the 0004
        // dialled above.
        assertEquals("tel:+86 138 0000 0005", nextStartedActivity().getDataString());
    }
}
