/*
 * Builds Universal Image Loader display options and caches them: one set per placeholder resource
 * id in a SparseArray, plus a single lazily built default. getDisplayImageOptions(context, resId)
 * returns the cached entry or creates it through initOption, which stores it for later calls. Both
 * kinds cache in memory and on disk and scale images EXACTLY.
 */
package huawei.w3.localapp.clock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import huawei.w3.R;

/**
 *
 * 获取显示图片控件的基本配置 <br>
 *
 */
public class DisplayImageOption {
    // 将图片显示选项变量定义为私有静态全局变量
    private static SparseArray<DisplayImageOptions> optionMaps = new SparseArray<DisplayImageOptions>();
    // 默认的
    private static DisplayImageOptions defaultOptions = null;
    /**
     * 获取任何图像加载配置
     *
     * @param resId 缺省的图片资源Id
     * @return DisplayImageOptions对象
     */
    public static DisplayImageOptions getDisplayImageOptions(Context context, int resId) {
        // SparseArray lookup keyed by resId; it is null when this id has not been built yet.
        DisplayImageOptions options = optionMaps.get(resId, null);
        if (options == null) {
            options = initOption(context, resId);
        }
        return options;
    }
    /**
     * 初始化DisplayImageOptions图片对象信息资源
     * 由于在这里初始化DisplayImageOptions的时候 参数resId表示默认加载与出错之后的显示图片 <br>
     *
     * @return DisplayImageOptions对象
     */
    private static DisplayImageOptions initOption(Context context, int resId) {
        // The same resId is shown for an empty URI, after a failed load and while loading; context
        // is not read.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(resId).showImageOnFail(resId)
            .cacheInMemory(true).showImageOnLoading(resId).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .build();
        // Stored under resId so the next call with this id skips building.
        optionMaps.put(resId, options);
        return options;
    }
    /**
     * 获取默认的图片加载配置，此方法可全局调用
     */
    public static DisplayImageOptions getDisplayImageOptions(){
        if(defaultOptions == null){
            // Built on the first call and reused afterwards. RGB_565 stores two bytes per pixel
            // instead of four for ARGB_8888, giving up alpha to save memory.
            defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.clock_btn_filter_press)
            .showImageOnFail(R.drawable.clock_btn_filter_press)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.clock_btn_filter_press)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .build();
        }
        return defaultOptions;
    }
}
