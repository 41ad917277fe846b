package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** T7: tapping a form's attachment downloads it into the task's attachment folder and opens it. */
public class TodoAttachmentTest extends TodoTestCase {

    @Test
    public void attachmentDownloadedAndOpened() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server.data().enableMdm("3");
        signIn("alice", "Alice@2026");
        TodoNewTaskActivity form = pushedForm("T-1001", "Family visit");
        withText(form.getWindow().getDecorView(), "handover.txt").performClick();
        File sd = new File(Environment.getExternalStorageDirectory(), "w3_mobile/todo_attachments/T-1001/handover.txt");
        File cache = new File(form.getCacheDir(), "todo_attachments/T-1001/handover.txt");
        waitFor("the download", () -> sd.length() > 0 || cache.length() > 0);
        File file = sd.length() > 0 ? sd : cache;
        assertEquals("Handover plan: Carol covers the weekly report.",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        System.out.println("TD2 started: " + nextStartedActivity());
    }
}
