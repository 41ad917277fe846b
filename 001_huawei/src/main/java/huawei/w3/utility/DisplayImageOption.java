/*
 * Builds and caches Universal Image Loader display options, so each placeholder drawable becomes
 * one options object that is then reused. Options keyed by a resource id use that drawable as the
 * loading, empty-URI and failure image, and they cache in memory and on disk. The no-argument
 * variant builds one shared default set with a separate error drawable, and that set does not
 * cache on disk. Both variants keep their results in static fields and create them lazily.
 */
package huawei.w3.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import huawei.w3.R;

/**
 * @ClassName DisplayImageOption
 * @Function 封装ImageLoder的option
 */
public class DisplayImageOption {
    /**
     * Keyed by drawable resource id, filled by initOption on first request, and never cleared.
     */
    private static SparseArray<DisplayImageOptions> optionMaps = new SparseArray<DisplayImageOptions>();

    private static DisplayImageOptions defaultOptions = null;

    /**
     * 
     * @param resId
     *            传入的资源Id
     */
    public static DisplayImageOptions getDisplayImageOptions(Context context, int resId) {

        // A miss builds and stores a new entry, so later calls with the same id return the same
        // object.
        DisplayImageOptions options = optionMaps.get(resId, null);
        if (options == null) {
            return initOption(context, resId);
        }
        return options;

    }

    private static DisplayImageOptions initOption(Context context, int resId) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId).showImageOnFail(resId)
                .considerExifParams(true).cacheInMemory(true)
                .showImageOnLoading(resId).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                .build();

        optionMaps.put(resId, options);
        return options;
    }

    /**
     * Created on the first call and returned unchanged afterwards. It uses fixed placeholder and
     * error drawables, so callers cannot choose the image.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_picture_default)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.picture_error)
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.no_picture_default)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(false)
                    .build();
        }

        return defaultOptions;
    }
}
