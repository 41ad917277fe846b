package huawei.w3.meapstore.utils;

import android.content.Context;

import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.meapstore.R;
import huawei.w3.meapstore.model.ItemAppInfo;

import java.util.List;

/**
 * Shared state and helpers of the store screens.
 */
public class StoreCommons {
    private static final String LOG_TAG = StoreCommons.class.getSimpleName();

    /**
     * Cache key of the first page of the recommend list (written by RecommendTask).
     */
    private static final String CACHE_KEY_FIRST_PAGE = "firstpage";

    /**
     * Page of the store's ViewPager shown when the store opens next (0 recommend, 1 category,
     * 2 update).
     */
    public static int MEAPSTORE_LAST_PAGE = 0;

    /**
     * True when curPage pages of pageNum items cover totalNum items: 2 pages of 20 cover 35.
     */
    public static boolean isLastPage(int curPage, int totalNum, int pageNum) {
        return curPage * pageNum >= totalNum;
    }

    /**
     * Display form of a package size; see StoreUtility.w3sConvertFileSize.
     */
    public static String w3sConvertFileSize(String fileSize) {
        return StoreUtility.w3sConvertFileSize(fileSize);
    }

    /**
     * Rounds a download count down to a label: below 10 gives "10+", then steps of 10, 100 and
     * 500 ("47" gives "40+", "3456" gives "3000+"), and from 10000 on whole ten-thousands with the
     * unit ("23456" gives "2" + unit + "+"). A count that is not a number gives "0".
     */
    public static String w3sConvertDownloadCountNew(Context context, String count) {
        int num;
        try {
            num = Integer.parseInt(count.trim());
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "download count: " + count);
            return "0";
        }
        if (num >= 10000) {
            return (num / 10000) + context.getString(R.string.store_item_downloadCount_unit_wan) + "+";
        }
        int step;
        if (num >= 1000) {
            step = 500;
        } else if (num >= 100) {
            step = 100;
        } else {
            step = 10;
        }
        int rounded = step * (num / step);
        if (num < 10) {
            rounded = 10;
        }
        return rounded + "+";
    }

    /**
     * The first recommend page cached by the last successful request, or null.
     */
    @SuppressWarnings("unchecked")
    public static List<ItemAppInfo> getCacheAppInfos(Context context) {
        Object cache = MPCache.getCache(context, CACHE_KEY_FIRST_PAGE, StoreCommons.class.getClassLoader());
        if (cache instanceof List) {
            return (List<ItemAppInfo>) cache;
        }
        return null;
    }
}
