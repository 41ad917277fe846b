package com.huawei.w3.mobile.core.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Decodes an image file, sampled down so that it is not much larger than the screen.
     *
     * @return the bitmap, or null when the file is no image
     */
    public static Bitmap decodeBitmap(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels
                && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * @return the bitmap scaled to the given size, or null for a null bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
