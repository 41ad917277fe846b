package com.huawei.mjet.widget.pulltorefresh.library.cache;

import java.util.List;

/**
 * 分页数据缓存
 * @param <T> 列表项类型
 */
public interface IPageCache<T> {

    /** 缓存某页数据 */
    void addToPageCache(int currentPage, List<T> entries);

    /** 删除某页缓存 */
    void removePageCache(int currentPage);

    /** 某页缓存；没有时返回 null */
    List<T> getPageCache(int currentPage);

    /** 服务端的总页数 */
    int getTotalPage();

    /** 保存服务端的总页数 */
    void saveTotalPage(int totalPage);

    /** 已缓存的页数 */
    int getCurrentCacheTotalPage();

    /** 清空缓存 */
    void clearPageCache();
}
