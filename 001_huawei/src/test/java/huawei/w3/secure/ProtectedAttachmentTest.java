/*
 * Fakes an office package at version 7 with a viewer for any MIME type, enables MDM on the stub
 * server, signs in, and records that package in the host's app store as installed. Two pushed
 * to-do forms are then opened. Tapping a plain text attachment must launch the office package with
 * the host as calling app and a file in a folder named after the task id, holding the stub's text.
 * Tapping a .pfile attachment must show the not-supported toast and start nothing.
 */
package huawei.w3.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;

import huawei.w3.R;
import huawei.w3.localapp.todo.TodoTestCase;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * From the host: with MDM on, a to-do form's attachment is fetched into the secure folder and
 * handed, through the secure file viewer, to the office app the store registers as installed,
 * which gets the file and the host as the calling app; a rights-protected (RMS) attachment is
 * refused.
 */
public class ProtectedAttachmentTest extends TodoTestCase {

    private static final String WPS = "com.kingsoft.moffice_pro_hw";

    @Test
    public void attachmentOpensInTheRegisteredOfficeApp() throws Exception {
        // The package, its viewer and a VIEW filter for any type let the hand-off resolve to the
        // office app.
        PackageInfo office = new PackageInfo();
        office.packageName = WPS;
        office.versionCode = 7;
        ComponentName viewer = new ComponentName(WPS, WPS + ".DocumentViewer");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(office);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, view);
        server.data().enableMdm("3");
        signIn("alice", "Alice@2026");
        // This store entry registers the office package as installed, before any attachment is
        // tapped.
        AppInfo registered = new AppInfo();
        registered.setAppId("30001");
        registered.setStartPackageName(WPS);
        registered.setInstallStatus("1");
        AppInfoStore.getSingleRLAppInfoStore().addAppInfo(RuntimeEnvironment.getApplication(), registered);

        // Opens the pushed form for task T-1001; its attachment folder is checked below to be
        // named after this id.
        TodoNewTaskActivity form = pushedForm("T-1001", "Family visit");
        withText(form.getWindow().getDecorView(), "handover.txt").performClick();
        Intent[] opened = new Intent[1];
        // Started intents are drained until one targets the office package, and the one-slot array
        // keeps that match for the asserts.
        waitFor("the office app", () -> (opened[0] = nextStartedActivity()) != null && WPS.equals(opened[0].getPackage()));
        // ThirdPackage names the host as the calling app.
        assertEquals(form.getPackageName(), opened[0].getStringExtra("ThirdPackage"));
        File file = new File(opened[0].getData().getPath());
        // The file's parent folder carries the task id, so each task's attachments are kept apart.
        assertEquals("T-1001", file.getParentFile().getName());
        assertEquals("Handover plan: Carol covers the weekly report.",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // The second form's attachment has the .pfile extension of a rights-protected file.
        TodoNewTaskActivity rights = pushedForm("T-1002", "Carol Zhang");
        withText(rights.getWindow().getDecorView(), "sick-note.pfile").performClick();
        String refused = rights.getString(R.string.todo_file_not_support_rms);
        waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no activity may have been started, so the protected file never reaches
        // the office app.
        assertNull("a rights-protected attachment is not handed to the office app", nextStartedActivity());
    }
}
