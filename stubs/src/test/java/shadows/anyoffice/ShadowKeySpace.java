// Stand-in for the native key space of the anyoffice SDK (libanyofficesdk's KeySpace natives),
// which no registry serves: a Robolectric shadow that keeps the items in the app's private files.
package shadows.anyoffice;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The private area and the shared area are two preference files of the app; an item is stored
 * under "group/key". Reads of a missing item give null, as the native store does.
 */
@Implements(KeySpace.class)
public class ShadowKeySpace {

    private static SharedPreferences area(boolean shared) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                shared ? "anyoffice_keyspace" : "anyoffice_keyspace_private", Context.MODE_PRIVATE);
    }

    private static String read(boolean shared, String groupName, String key) {
        return area(shared).getString(groupName + "/" + key, null);
    }

    private static boolean write(boolean shared, String groupName, String key, String value) {
        return area(shared).edit().putString(groupName + "/" + key, value).commit();
    }

    private static boolean delete(boolean shared, String groupName, String key) {
        return area(shared).edit().remove(groupName + "/" + key).commit();
    }

    @Implementation
    protected static String readItemPrivate(String groupName, String key) {
        return read(false, groupName, key);
    }

    @Implementation
    protected static boolean writeItemPrivate(String groupName, String key, String value) {
        return write(false, groupName, key, value);
    }

    @Implementation
    protected static boolean deleteItemPrivate(String groupName, String key) {
        return delete(false, groupName, key);
    }

    @Implementation
    protected static String readItem(String groupName, String key) {
        return read(true, groupName, key);
    }

    @Implementation
    protected static boolean writeItem(String groupName, String key, String value) {
        return write(true, groupName, key, value);
    }

    @Implementation
    protected static boolean deleteItem(String groupName, String key) {
        return delete(true, groupName, key);
    }
}
