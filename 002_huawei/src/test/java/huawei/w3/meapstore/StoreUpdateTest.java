/*
 * Installs a notes package at version 1 in Robolectric's package manager, signs in, and starts the
 * host until its update check lists the package. It then opens the store, switches to the Update
 * tab and presses the only row's button. The installer intent must point at a downloaded apk whose
 * manifest names the package at version 2, fetched with exactly one download request.
 */
package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import huawei.w3.MainActivity;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.meapstore.view.UpdateLinearlayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/**
 * An installed third-party app with a newer version in the store is listed on the Update tab;
 * one-key update downloads its apk from the server and hands it to the phone's installer.
 */
public class StoreUpdateTest extends StoreTestCase {

    private static final String NOTES = "com.example.notes";

    @Test
    public void oneKeyUpdateOfAThirdPartyApp() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = NOTES;
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = NOTES;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Signing in comes before the host starts, because the update check needs a signed-in
        // user.
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // The update check runs asynchronously, so the test waits for it to find the package
        // before opening the store.
        waitFor("the update found", () -> AppUtility.getUpdateAppInfos().containsKey(NOTES));
        assertTrue(BundleURIUtility.openResource(main, new URI("activity://huawei.w3.meapstore/mainActivity")).isOpenSuccess);
        MeapStoreActivity store = (MeapStoreActivity) startProxy(nextStartedActivity());

        // the Update tab (the screen renumbers its tabs by page: 2)
        ViewPager pages = (ViewPager) store.findViewById(R.id.vp_main);
        ViewGroup bar = (ViewGroup) pages.getParent();
        // Only a child of the pager's parent that has id 2 and a click listener is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getId() == 2 && bar.getChildAt(i).hasOnClickListeners()) {
                bar.getChildAt(i).performClick();
            }
        }
        assertEquals(2, pages.getCurrentItem());
        UpdateLinearlayout updates = (UpdateLinearlayout) store.findViewById(R.id.update_linear);
        // Exactly one row means the notes app is the only pending update.
        assertEquals(1, updates.getChildCount());
        // findViewById returns the first item_btn in the tree, which here is the single update
        // row's button.
        store.findViewById(R.id.item_btn).performClick();

        // The update finishes by starting the installer, so the test waits for that activity
        // rather than a result.
        Intent install = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk path is taken from the intent's data. Its manifest entry is read as UTF-8 text,
        // and the package and versionCode attributes must appear together.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            String manifest = new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(manifest, manifest.contains("package=\"" + NOTES + "\" android:versionCode=\"2\""));
        }
        // One hit shows the apk was downloaded once from the server, not fetched again.
        assertEquals(1, server.data().hits("appDownload"));
    }
}
