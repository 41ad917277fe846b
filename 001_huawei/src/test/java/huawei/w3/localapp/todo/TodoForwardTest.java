/*
 * Covers forwarding a pushed task. The add-employee view starts TransmitActivity, where a search
 * in the chips row finds a colleague. The pick is handed back by calling the form's
 * onActivityResult by hand, and agreeing then sends the forward. The result is checked from both
 * sides: the sender's overview count, and a second user's overview after signing in again.
 */
package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.todoview.TodoAddEmployeeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.HashMap;

/** A pushed task forwarded to a colleague picked by search leaves my list and appears in his. */
public class TodoForwardTest extends TodoTestCase {

    @Test
    public void forwardToPickedColleague() {
        signIn("alice", "Alice@2026");
        TodoNewTaskActivity form = pushedForm("T-1001", "Family visit");
        // find returns the first view of that class in the form, which is the control that starts
        // the colleague picker.
        find(form.getWindow().getDecorView(), TodoAddEmployeeView.class).performClick();
        Intent pick = nextStartedActivity();
        assertEquals(TransmitActivity.class.getName(), pick.getComponent().getClassName());
        TransmitActivity picker = open(pick);
        MyViewGroup chips = (MyViewGroup) picker.findViewById(R.id.myViewGroup);
        // the search button is laid out inside the chips' own row, not shifted by the row's position
        assertTrue(chips.getTop() + " " + chips.getButton().getBottom() + " " + chips.getHeight(),
                chips.getButton().getBottom() <= chips.getHeight());
        chips.getEditText().setText("erin");
        chips.getButton().performClick();
        ListView people = find(picker.getWindow().getDecorView(), ListView.class);
        waitFor("the colleagues", () -> people.getAdapter() != null && !people.getAdapter().isEmpty());
        // Position 1 selects a colleague from the search results shown.
        people.performItemClick(null, 1, 1);
        // The right bar button confirms the choice and closes the picker with its result.
        picker.getRightBarButton().performClick();
        assertTrue(picker.isFinishing());
        // request code 2: the picker was started from a row of a region
        Shadows.shadowOf(form).callOnActivityResult(2, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());

        // Agreeing with a colleague attached sends the forward, and the form finishes when it
        // succeeds.
        withText(form.getWindow().getDecorView(), form.getString(R.string.agree)).performClick();
        waitFor("the forward", form::isFinishing);
        // The forwarded task leaves the sender's Leave count at 1.
        assertTrue(rows((ListView) overview().findViewById(R.id.ltTodoList)).contains("Leave(1)"));

        signIn("erin", "Erin@2026");
        // Fires the to-do app through its alias as the second user, with an empty parameter map.
        Intent intent = fire(app("2", "daibanshenpi,", "", ""), new HashMap<String, Object>());
        TodoMainActivity his = Robolectric.buildActivity(TodoMainActivity.class, intent).setup().get();
        ListView apps = (ListView) his.findViewById(R.id.ltTodoList);
        waitFor("his applications", () -> apps.getAdapter() != null && rows(apps).contains("Leave(1)"));
    }
}
