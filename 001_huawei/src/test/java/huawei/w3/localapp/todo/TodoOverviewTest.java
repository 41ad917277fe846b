package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.utility.RLAppfire;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** T1: the app list opens the to-do overview, which lists my pending approvals by application. */
public class TodoOverviewTest extends StartPathTestCase {

    @Test
    public void appListOpensOverviewGroupedByApplication() {
        signIn("alice", "Alice@2026");
        AppInfo app = new AppInfo();
        app.setAliasName("daibanshenpi,");
        Intent intent = RLAppfire.getLocalAppIntent(app, RuntimeEnvironment.getApplication(), new HashMap<String, Object>());
        TodoMainActivity main = Robolectric.buildActivity(TodoMainActivity.class, intent).setup().get();
        ListView list = (ListView) main.findViewById(R.id.ltTodoList);
        waitFor("the applications", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Leave#1", list.getAdapter().getItem(0));
    }
}
