/*
 * Fakes an installed notes package whose activity handles VIEW intents in the notes scheme. The
 * test then opens the store's main screen and waits for the recommended list. It sets a notes
 * address on the cached app record and launches the app through AppManager. Finally it checks that
 * intent, and the intents that two older launchers build for the same app, target the package and
 * carry no password, SSO cookie or AES key extras.
 */
package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The store opens on its recommended apps, the store's whole catalogue for this user; an installed
 * third-party app opens at its address without the user's password, cookie or key, as it is not
 * signed as the host is.
 */
public class StoreBrowseTest extends StoreTestCase {

    private static final String NOTES = "com.example.notes";

    @Test
    public void browseTheStore() throws Exception {
        // The package, activity and intent filter are registered in Robolectric's package manager,
        // so a VIEW intent with notes data can resolve to this app.
        PackageInfo notes = new PackageInfo();
        notes.packageName = NOTES;
        notes.versionCode = 2;
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = NOTES;
        ComponentName viewer = new ComponentName(NOTES, NOTES + ".NoteActivity");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("notes");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(notes);
        packages.addActivityIfNotPresent(viewer);
        packages.addIntentFilterForActivity(viewer, view);

        // open signs in first and returns the store screen that the host's URI started.
        MeapStoreActivity store = open(MeapStoreActivity.class, "activity://huawei.w3.meapstore/mainActivity");
        ListView list = (ListView) store.findViewById(R.id.recommend_list);
        // The list must hold more than four items besides its headers, that is, at least five
        // apps.
        waitFor("the recommended apps", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 4);
        // The first item after the headers is checked by its English name.
        assertEquals("App Store", appName(list, list.getHeaderViewsCount()));

        // The cached record is changed and written back with update, and the launch is then
        // expected to open this address, as asserted below.
        AppInfo app = AppCacheManager.getInstance().getAppInfo(NOTES);
        app.setAccessUrl("notes://today");
        AppCacheManager.getInstance().update(NOTES, app);
        assertTrue(AppManager.launch(NOTES).isOperateOk);
        // The lambda can capture only effectively final locals, so the started intent is stored in
        // a one-element array.
        Intent[] opened = new Intent[1];
        // Other started activities are skipped until one targets the notes package.
        waitFor("the notes app", () -> (opened[0] = nextStartedActivity()) != null && NOTES.equals(opened[0].getPackage()));
        assertEquals("notes://today", opened[0].getDataString());
        // The login name is still passed. Only the secret extras checked below must be absent.
        assertEquals("alice", opened[0].getStringExtra("LoginName"));
        // the host's older launchers hand it the same
        com.huawei.w3.appmanager.model.AppInfo tile = new com.huawei.w3.appmanager.model.AppInfo();
        // Each older model has its own AppInfo type, and each gets the same package and address as
        // the cached record.
        tile.setStartPackageName(NOTES);
        tile.setAccessUrl("notes://today");
        huawei.w3.meapstore.model.AppInfo listed = new huawei.w3.meapstore.model.AppInfo();
        listed.setStartPackageName(NOTES);
        listed.setAccessUrl("notes://today");
        // All three intents, the one from the launch and the two built by the older launchers,
        // must meet the same checks.
        for (Intent intent : new Intent[] {opened[0],
                com.huawei.w3.appmanager.utils.RLAppfire.getThirdAppIntent(tile, RuntimeEnvironment.getApplication()),
                huawei.w3.utility.RLAppfire.getThirdAppIntent(listed, RuntimeEnvironment.getApplication())}) {
            assertEquals(NOTES, intent.getPackage());
            // None of the password, SSO cookie or AES key extras may reach a package signed
            // differently from the host.
            assertNull(intent.getStringExtra("Password"));
            assertNull(intent.getStringExtra("SSOCookie"));
            assertNull(intent.getStringExtra("AESKey"));
        }
    }
}
