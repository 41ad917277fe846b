package huawei.w3.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.huawei.mjet.utility.LogTools;

/**
 * Decodes pictures no larger than the screen needs.
 */
public class BitmapUtility {

    /**
     * Decodes a picture file, sampled down by powers of two until it is no wider and no higher
     * than twice the screen; null when the file is not a picture or memory runs out.
     *
     * @param fileLength size of the file, in bytes (logged)
     */
    public static Bitmap getbitmap(String path, Context context, long fileLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = Math.max(metrics.widthPixels, 1) * 2;
        int maxHeight = Math.max(metrics.heightPixels, 1) * 2;
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogTools.e("BitmapUtility", "[getbitmap] out of memory, file length " + fileLength);
            return null;
        }
    }
}
