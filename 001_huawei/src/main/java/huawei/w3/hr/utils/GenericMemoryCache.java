/*
 * Holds values in a HashMap under non-empty string keys. get returns null for an empty or absent
 * key, put keeps the first value stored for a key and ignores later ones, and clear drops
 * everything.
 */
package huawei.w3.hr.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GenericMemoryCache<T> {
    private Map<String, T> cache = new HashMap<String, T>();

    public T get(String key) {
        T object = null;
        try {
            if (TextUtils.isEmpty(key) || !cache.containsKey(key)) {
            }
            else {
                object = cache.get(key);
            }
        }
        catch (NullPointerException ex) {
        }
        return object;
    }

    public void put(String key, T object) {
        try {
            // Empty keys are never stored, and an existing entry is never replaced.
            if (TextUtils.isEmpty(key) || cache.containsKey(key)) {
                return;
            }
            else {
                cache.put(key, object);
            }
        }
        catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public void clear() {
        cache.clear();
    }
}
