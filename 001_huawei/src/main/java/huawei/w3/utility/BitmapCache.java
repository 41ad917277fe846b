package huawei.w3.utility;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * In-memory picture cache, bounded to an eighth of the heap and measured in bytes.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
