/*
 * Checks the settings cache screen. Picking the week option stores cache setting 3. Clearing
 * deletes a picture from the image folder and removes only the media index rows whose paths lie in
 * that folder. A registered provider keeps those paths in a static list that the test fills and
 * then compares.
 */
package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import huawei.w3.R;
import huawei.w3.discover.utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The settings' cache row keeps the chosen cache period and clears the cached pictures and their media index rows. */
public class ClearCacheTest extends SettingsTestCase {

    /** The device's media index, by file path (Robolectric's own deletes by id only). */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static, so the test fills and reads the same list that the provider instance registered
         * by Robolectric uses.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only the first argument is read, and its % signs are dropped, so a pattern with % at
            // both ends matches any path that contains the text between them. Nothing is removed
            // unless the selection is exactly "_data like ?".
            String like = args[0].replace("%", "");
            int before = paths.size();
            paths.removeIf(path -> selection.equals("_data like ?") && path.contains(like));
            // Returns the number of paths removed, which is the row count a content provider's
            // delete reports.
            return before - paths.size();
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void chooseThePeriodAndClearTheCache() throws Exception {
        Activity cache = openSetting(R.id.w3s_setting_cache);
        cache.findViewById(R.id.w3s_week).performClick();
        assertEquals(3, Utils.getCacheConfig(cache));

        File picture = new File(Utils.getImageDir() + "a.jpg");
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        // Registered under the authority "media" before the click, so the clear's delete reaches
        // this provider.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        MediaIndex.paths.add(picture.getPath());
        MediaIndex.paths.add("/sdcard/DCIM/b.jpg");
        cache.findViewById(R.id.w3s_clear_cache).performClick();
        // The main looper is idled on each poll so the clear's posted work, including its toast,
        // can run.
        waitFor("the cleared cache", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return cache.getString(R.string.w3s_clear_cache_successed).equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(picture.exists());
        // Only the path outside the image folder is left.
        assertEquals(List.of("/sdcard/DCIM/b.jpg"), MediaIndex.paths);
    }
}
