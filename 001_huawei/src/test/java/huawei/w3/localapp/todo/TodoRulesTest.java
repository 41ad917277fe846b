package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the approval rests on: a rejection needs a comment, a form may require one for any
 * action; a web to-do opens its page, one the phone can't handle is refused.
 */
public class TodoRulesTest extends TodoTestCase {

    private static EditText remark(Activity form) {
        // Returns null when no field carries that hint, and setText on it then throws.
        return (EditText) withHint(form.getWindow().getDecorView(), form.getString(R.string.todo_task_advice_hint));
    }

    private static android.view.View withHint(android.view.View root, String hint) {
        // String.valueOf turns a null hint into "null" rather than throwing, so fields without a
        // hint are just skipped.
        if (root instanceof EditText && hint.contentEquals(String.valueOf(((EditText) root).getHint()))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            // Children are searched in order, and the first match in a subtree returns at once, so
            // the earliest field in layout order wins.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withHint(((android.view.ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rejectionNeedsCommentAndRequiredCommentBlocksApproval() {
        signIn("alice", "Alice@2026");
        TodoNewTaskActivity form = pushedForm("T-1001", "Family visit");
        withText(form.getWindow().getDecorView(), form.getString(R.string.reject)).performClick();
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast());
        // The form staying open shows nothing was submitted after the toast.
        assertFalse(form.isFinishing());

        remark(form).setText("Not during the release week");
        withText(form.getWindow().getDecorView(), form.getString(R.string.reject)).performClick();
        waitFor("the rejection", form::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());

        // This task's form demands a comment for any action, so even agreeing is blocked.
        TodoNewTaskActivity required = pushedForm("T-1002", "Carol Zhang");
        withText(required.getWindow().getDecorView(), required.getString(R.string.agree)).performClick();
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast());
        assertFalse(required.isFinishing());

        TodoMainActivity main = overview();
        // The rejected task leaves the Leave count at 1, with the blocked task still pending.
        assertTrue(rows((ListView) main.findViewById(R.id.ltTodoList)).contains("Leave(1)"));
    }

    @Test
    public void webTaskOpensItsPageAndPhoneUnsupportedIsRefused() {
        TodoMainActivity main = overview();
        // The all-approvals switch reloads the overview, whose Expenses count then becomes 2.
        main.findViewById(R.id.all_approval).performClick();
        ListView apps = (ListView) main.findViewById(R.id.ltTodoList);
        waitFor("my to-dos", () -> rows(apps).contains("Expenses(2)"));

        TodoDetailsActivity tasks = open(tap(apps, 1));
        ListView list = find(tasks.getWindow().getDecorView(), ListView.class);
        waitFor("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The travel expenses row comes before the asset transfer row in the list.
        assertTrue(rows(list), rows(list).indexOf("Travel expenses") < rows(list).indexOf("Asset transfer"));

        // A task the phone cannot handle starts no screen, so tap returns null and a toast
        // explains.
        assertEquals(null, tap(list, 2));
        assertEquals(main.getString(R.string.device_not_support), ShadowToast.getTextOfLatestToast());

        Intent web = tap(list, 1);
        assertEquals(TodoDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://todo.example/m/todo/Task.action?id=1003", web.getStringExtra("taskURL"));
        // The web task's screen stays open after setup with its page URL.
        assertFalse(open(web).isFinishing());
    }
}
