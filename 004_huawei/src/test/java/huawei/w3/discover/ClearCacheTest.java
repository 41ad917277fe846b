package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.os.Looper;

import huawei.w3.R;
import huawei.w3.discover.utility.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** D5: the settings' cache row keeps the chosen cache period and clears the cached pictures. */
public class ClearCacheTest extends SettingsTestCase {

    @Test
    public void chooseThePeriodAndClearTheCache() throws Exception {
        Activity cache = openSetting(R.id.w3s_setting_cache);
        cache.findViewById(R.id.w3s_week).performClick();
        assertEquals(3, Utils.getCacheConfig(cache));

        // a cached picture, listed in the media index
        File picture = new File(Utils.getImageDir() + "a.jpg");
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        cache.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        cache.findViewById(R.id.w3s_clear_cache).performClick();
        waitFor("the cleared cache", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return cache.getString(R.string.w3s_clear_cache_successed).equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(picture.exists());
        try (Cursor listed = cache.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, listed.getCount());
        }
    }
}
