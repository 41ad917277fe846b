package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import huawei.w3.localapp.todo.detail.receiver.TodoTaskReceiver;
import huawei.w3.push.model.PushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** T8: each to-do push adds to the notification, which counts the new to-dos per application. */
public class TodoPushTest extends TodoTestCase {

    private static void push(String taskUUID) throws Exception {
        PushMessage message = new PushMessage();
        message.parseMessage(new JSONObject().put("title", "To-do").put("description", "New task").put("appId", "todo")
                .put("appName", "To-do").put("extras", new JSONObject().put("todoAppName", "Leave").put("taskuuid", taskUUID)));
        new TodoTaskReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("message_object", message));
    }

    @Test
    public void pushesAddUpInOneNotification() throws Exception {
        signIn("alice", "Alice@2026");
        push("T-1001");
        push("T-1002");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        Notification last = shown.get(shown.size() - 1);
        assertEquals("New to-dos", String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("You have new to-dos: 2 to-do(s) in Leave",
                String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
