/*
 * Keeps one shared page cache of ProfileProjectItem entries and a current page number in static
 * fields, creating the cache on first request so every caller gets the same instance.
 */
package huawei.w3.localapp.times.project.manage;

import com.huawei.mjet.widget.pulltorefresh.library.cache.IPageCache;
import com.huawei.mjet.widget.pulltorefresh.library.cache.MPPageCache;

import huawei.w3.localapp.times.project.model.ProfileProjectItem;

/**
 * 缓存页面数据
 */
public class ProfileProjectPageCache {
    public static IPageCache<ProfileProjectItem> pageCache = null;
    /**
     * Starts at 1, so page numbers are one-based.
     */
    public static int currentPage = 1;
    public ProfileProjectPageCache() {
        
    }
    
    public static IPageCache<ProfileProjectItem> getPageCache() {
        if (pageCache == null) {
            pageCache = new MPPageCache<ProfileProjectItem>();
        }
        return pageCache;
    }
}
