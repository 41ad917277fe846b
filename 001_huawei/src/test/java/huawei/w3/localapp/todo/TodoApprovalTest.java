package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.huawei.mjet.request.async.MPAsyncTask;

import huawei.w3.R;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Shadows;

/**
 * Overview by application, one application's tasks, a form approved: the task leaves
 * the list.
 */
public class TodoApprovalTest extends TodoTestCase {

    @Test
    public void overviewListThenApproveForm() throws Exception {
        TodoMainActivity main = overview();
        ListView apps = (ListView) main.findViewById(R.id.ltTodoList);
        // The regex removes every row line that starts with one of the listed prefixes, leaving
        // only the application headings. For example, a Leave heading followed by its applicant
        // and date lines reduces to "Leave(2)\n".
        assertEquals("Leave(2)\nExpenses(1)\nQuestionnaire(1)\n", rows(apps).replaceAll("(?m)^(Bob|Carol|Dave|HR|20).*\n", ""));

        TodoDetailsActivity tasks = open(tap(apps, 0));
        ListView list = find(tasks.getWindow().getDecorView(), ListView.class);
        // The wait needs more than one row because the tap below uses position 1.
        waitFor("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(rows(list), rows(list).contains("Annual leave, 3 days (Bob Wang)"));

        Intent formIntent = tap(list, 1);
        assertEquals("T-1001", formIntent.getStringExtra("taskUUID"));
        TodoNewTaskActivity form = open(formIntent);
        waitFor("the form", () -> withText(form.getWindow().getDecorView(), "Family visit") != null);
        withText(form.getWindow().getDecorView(), form.getString(R.string.agree)).performClick();
        // The form finishes only after the approval request succeeds, so polling isFinishing waits
        // for the server's answer.
        waitFor("the approval", () -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
        assertEquals("T-1001", Shadows.shadowOf(form).getResultIntent().getStringExtra("taskUUID"));

        // A new overview reloads from the server, so the Leave count drops from 2 to 1 once the
        // approval is stored.
        TodoMainActivity again = overview();
        assertTrue(rows((ListView) again.findViewById(R.id.ltTodoList)).contains("Leave(1)"));

        // opened without the overview's answer (currentJson is optional), it still turns to the next application
        Intent bare = tap((ListView) again.findViewById(R.id.ltTodoList), 0);
        bare.removeExtra("currentJson");
        TodoDetailsActivity other = open(bare);
        // Page 1 is the second application, whose data must be loaded on demand when currentJson
        // is absent.
        find(other.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
        assertNotNull(withText(other.getWindow().getDecorView(), "Expenses"));

        // a reload still running when the user turns to an application already loaded stays with its own
        TodoDetailsActivity turned = open(tap((ListView) again.findViewById(R.id.ltTodoList), 0));
        ViewPager pages = find(turned.getWindow().getDecorView(), ViewPager.class);
        // Both pages are loaded before the reload, so the page turned to next already holds its
        // own data.
        waitFor("the leave tasks", () -> shows(pages, "Carol Zhang"));
        pages.setCurrentItem(1);
        waitFor("the expenses", () -> shows(pages, "Dave Chen"));
        pages.setCurrentItem(0);
        // The right bar button starts a reload for the page shown, which is page 0.
        turned.getRightBarButton().performClick();
        // MPAsyncTask wraps a platform AsyncTask, reached by reflection so its status can be
        // polled.
        AsyncTask<?, ?, ?> reload = (AsyncTask<?, ?, ?>) field(field(turned, TodoDetailsActivity.class, "detailListTask"), MPAsyncTask.class, "innerTask");
        pages.setCurrentItem(1);
        waitFor("the reload", () -> reload.getStatus() == AsyncTask.Status.FINISHED);
        turned.getLeftBarButton().performClick();
        JSONArray result = new JSONArray(Shadows.shadowOf(turned).getResultIntent().getStringExtra("appDataArray"));
        // Entry 1 still holds the expenses applicant, which shows the page 0 reload did not write
        // into the page that was current when it finished.
        assertEquals("Dave Chen", result.getJSONObject(1).getString("applicant"));
    }
}
