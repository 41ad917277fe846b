/*
 * Sends to-do pushes in the form the push receiver expects, then checks the single merged
 * notification. Its content intent is followed to the task list. A second case adds 30 tasks and
 * drives paging by calling the list container's private onPullUpToRefresh.
 */
package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import huawei.w3.localapp.todo.detail.TodoNewTaskListActivity;

import it.sauronsoftware.base64.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubserver.TodoHandler;

/** Each to-do push adds to the notification, which counts the new to-dos per application; a tap opens the list. */
public class TodoPushTest extends TodoTestCase {

    /** The push channel (the Huawei push broadcast, Base64 JSON) hands over a new to-do. */
    private static void push(String msgId, String taskUUID) throws Exception {
        // extrasInfo is a JSON object serialised to a string and nested as a string value, not as
        // an object.
        String message = new JSONObject().put("appId", "todo").put("appName", "To-do").put("msgId", msgId)
                .put("title", "To-do").put("description", "New task")
                .put("extrasInfo", new JSONObject().put("todoAppName", "Leave").put("taskuuid", taskUUID).toString())
                .toString();
        // The JSON text is Base64-encoded and passed as UTF-8 bytes in msg_data.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", Base64.encode(message, "UTF-8").getBytes("UTF-8")));
        // Idling the main looper lets the receiver run and post its notification before push
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesAddUpInOneNotification() throws Exception {
        signIn("alice", "Alice@2026");
        push("M-1", "T-1001");
        push("M-2", "T-1002");
        Notification todos = null;
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("New to-dos".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                todos = n;
            }
        }
        assertEquals("You have new to-dos: 2 to-do(s) in Leave",
                String.valueOf(todos.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Sending the PendingIntent records the list screen as the next started activity.
        todos.contentIntent.send(); // the user taps it
        shadowOf(Looper.getMainLooper()).idle();
        TodoNewTaskListActivity list = open(nextStartedActivity());
        ListView tasks = find(list.getWindow().getDecorView(), ListView.class);
        waitFor("Leave's tasks", () -> tasks.getAdapter() != null && rows(tasks).contains("Annual leave, 3 days (Bob Wang)"));
    }

    @Test
    public void aListLongerThanAPageLoadsItsNextPage() throws Exception {
        signIn("alice", "Alice@2026");
        for (int i = 1; i <= 30; i++) { // with her 2 Leave tasks, 32: a page of 30 and one of 2
            // Each added task gets the id "T-2" plus i and the description "Leave request " plus
            // i, handled by the signed-in user.
            server.data().feature(TodoHandler.class).add(com.alibaba.fastjson.JSONObject.parseObject("{\"taskUUID\":\"T-2"
                    + i + "\",\"appName\":\"Leave\",\"appID\":\"11\",\"taskDesc\":\"Leave request " + i
                    + "\",\"applicant\":\"Bob Wang\",\"handler\":\"alice\",\"time\":\"2026-12-15 09:00\",\"serviceUrl\":\"1\",\"isMobile\":1}"));
        }
        HashMap<String, Object> push = new HashMap<String, Object>();
        push.put("openType", "1");
        push.put("todoAppName", "Leave");
        // The Leave application's task list opens from the parameters that a push of openType "1"
        // would carry.
        huawei.w3.meapstore.biz.PushMessageFireUtils.fireApp(RuntimeEnvironment.getApplication(),
                huawei.w3.utility.RLAppfire.TODO_ID, push);
        TodoNewTaskListActivity list = open(nextStartedActivity());
        ListView tasks = find(list.getWindow().getDecorView(), ListView.class);
        // The trailing newline pins the whole number. If the first page holds the two existing
        // tasks and requests 1 to 28, request 30 appears only after the next page loads.
        waitFor("the first page", () -> tasks.getAdapter() != null && rows(tasks).contains("Leave request 28\n"));
        // getDeclaredMethod looks only in the container's own class, so the method must be
        // declared there.
        java.lang.reflect.Method pullUp = tasks.getParent().getClass().getDeclaredMethod("onPullUpToRefresh");
        pullUp.setAccessible(true);
        pullUp.invoke(tasks.getParent()); // the user pulls the list up at its end
        waitFor("the second page", () -> rows(tasks).contains("Leave request 30\n"));
    }
}
