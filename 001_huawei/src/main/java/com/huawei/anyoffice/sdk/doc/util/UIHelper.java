/*
 * Converts between dp and pixels using the display density, and loads asset images as Drawables.
 * getDrawable always closes the asset stream and returns null rather than throwing.
 */
package com.huawei.anyoffice.sdk.doc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes and pictures for the SDK's code-built views. Pictures come from the app's assets under
 * "drawable/".
 */
public final class UIHelper {
    private UIHelper() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // This is the inverse of dp2px and uses the same rounding: 5 px at density 1.5 is 3.33,
        // which rounds to 3.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** null when the asset is missing. */
    public static Drawable getDrawable(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open("drawable/" + name);
            // decodeStream gives null when the asset is not a decodable image, and that case also
            // returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.e("UIHelper", "no drawable asset " + name);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
