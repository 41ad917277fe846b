/*
 * Holds one process-wide ProfileProjectItem page cache, created lazily on the first getPageCache
 * call, plus a shared current-page counter starting at 1.
 */
package huawei.w3.times.project.manage;

import huawei.w3.times.project.model.ProfileProjectItem;
import huawei.w3.times.widget.pulltorefresh.library.cache.IPageCache;
import huawei.w3.times.widget.pulltorefresh.library.cache.MPPageCache;

public class ProfileProjectPageCache {
    public static IPageCache<ProfileProjectItem> pageCache = null;
    public static int currentPage = 1;

    public static IPageCache<ProfileProjectItem> getPageCache() {
        // The field is public, so setting it to null makes the next call create a new MPPageCache.
        if (pageCache == null) {
            pageCache = new MPPageCache<ProfileProjectItem>();
        }
        return pageCache;
    }
}
