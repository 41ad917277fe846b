package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import huawei.w3.R;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * With MDM on, tapping a form's attachment downloads it into the task's attachment folder and
 * hands it to the office viewer (WPS), which the store does not register here: the app says so.
 */
public class TodoAttachmentTest extends TodoTestCase {

    @Test
    public void attachmentDownloadedAndHandedToViewer() throws Exception {
        server.data().enableMdm("3");
        signIn("alice", "Alice@2026");
        TodoNewTaskActivity form = pushedForm("T-1001", "Family visit");
        withText(form.getWindow().getDecorView(), "handover.txt").performClick();
        String unregistered = form.getString(R.string.app_bundle_paras_error);
        waitFor("the viewer", () -> unregistered.equals(ShadowToast.getTextOfLatestToast()));
        File sd = new File(Environment.getExternalStorageDirectory(), "w3_mobile/todo_attachments/T-1001/handover.txt");
        File file = sd.exists() ? sd : new File(form.getCacheDir(), "todo_attachments/T-1001/handover.txt");
        assertEquals("Handover plan: Carol covers the weekly report.",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
