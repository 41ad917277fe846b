package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;

import org.robolectric.Robolectric;

import java.util.HashMap;

/** Base of the to-do tests: alice signed in, the to-do app fired from the app list. */
public abstract class TodoTestCase extends AppListTestCase {

    /** Opens the overview the way the app list does and waits for its rows. */
    protected TodoMainActivity overview() {
        signIn("alice", "Alice@2026");
        Intent intent = fire(app("2", "daibanshenpi,", "", ""), new HashMap<String, Object>());
        assertEquals(TodoMainActivity.class.getName(), intent.getComponent().getClassName());
        TodoMainActivity main = Robolectric.buildActivity(TodoMainActivity.class, intent).setup().get();
        ListView list = (ListView) main.findViewById(R.id.ltTodoList);
        waitFor("the applications", () -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        return main;
    }

    /** Opens a task's form the way a to-do push does (openType 0). */
    protected static huawei.w3.localapp.todo.detail.TodoNewTaskActivity pushedForm(String taskUUID, String text) {
        HashMap<String, Object> push = new HashMap<String, Object>();
        push.put("openType", "0");
        push.put("taskuuid", taskUUID);
        push.put("todoAppName", "Leave");
        huawei.w3.meapstore.biz.PushMessageFireUtils.fireApp(
                Robolectric.buildActivity(Activity.class).setup().get(), huawei.w3.utility.RLAppfire.TODO_ID, push);
        huawei.w3.localapp.todo.detail.TodoNewTaskActivity form = open(nextStartedActivity());
        waitFor("the form", () -> withText(form.getWindow().getDecorView(), text) != null);
        return form;
    }

    /** Taps a row of a list and returns the screen it starts. */
    protected static Intent tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStartedActivity();
    }

    /** Builds the screen an intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of a type in a tree, or null. */
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view in a tree whose text is the given one, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown()
                && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
