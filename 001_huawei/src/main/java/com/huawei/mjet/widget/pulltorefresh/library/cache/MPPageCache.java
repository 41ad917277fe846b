/*
 * In-memory page cache keyed by page number in a ConcurrentHashMap. Lists are copied both when
 * stored and when read, so later changes to a caller's list or a returned list do not alter the
 * cache. The total page count is a plain field that clearPageCache resets to 0.
 */
package com.huawei.mjet.widget.pulltorefresh.library.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存中的分页数据缓存
 * @param <T> 列表项类型
 */
public class MPPageCache<T> implements IPageCache<T> {

    private final Map<Integer, List<T>> pages = new ConcurrentHashMap<Integer, List<T>>();

    private int totalPage = 0;

    @Override
    public void addToPageCache(int currentPage, List<T> entries) {
        // A null list is ignored and leaves any existing page in place; storing the same page
        // again replaces it.
        if (entries != null) {
            pages.put(currentPage, new ArrayList<T>(entries));
        }
    }

    @Override
    public void removePageCache(int currentPage) {
        pages.remove(currentPage);
    }

    @Override
    public List<T> getPageCache(int currentPage) {
        List<T> page = pages.get(currentPage);
        return page == null ? null : new ArrayList<T>(page);
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public void saveTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public int getCurrentCacheTotalPage() {
        return pages.size();
    }

    @Override
    public void clearPageCache() {
        pages.clear();
        totalPage = 0;
    }
}
