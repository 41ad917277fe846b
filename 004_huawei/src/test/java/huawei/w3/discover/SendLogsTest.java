package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import huawei.w3.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipInputStream;

import stubserver.EdocHandler;

/**
 * The settings' send-logs row lists the app's daily logs; sending (confirmed off Wi-Fi)
 * uploads today's log zipped to the document store and records it with the log service.
 */
public class SendLogsTest extends SettingsTestCase {

    @Test
    public void sendTodaysLog() throws Exception {
        // each activity its own context, as on a phone (a bundle screen's graft gives its proxy's context the bundle's package)
        System.setProperty("robolectric.createActivityContexts", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity logs = openSetting(R.id.w3s_setting_sendlogs);
        logs.findViewById(R.id.btn_send_log_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        for (View v : confirm.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "Send".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        waitFor("the log sent", () -> "Logs sent. Thank you.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, server.data().clientLogs().size());
        JSONObject entry = server.data().clientLogs().get(0);
        assertEquals("alice", entry.getString("userAccount"));
        EdocHandler.Document zip = server.data().feature(EdocHandler.class).document(entry.getString("docEdocId"));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes))) {
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_W3_log.txt", in.getNextEntry().getName());
            // the app's own log of today's sign-in
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("MPLoginActivity"));
        }
    }
}
