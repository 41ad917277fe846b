package huawei.w3.times.widget.pulltorefresh.library.cache;

import java.util.List;

/**
 * This interface may applied for caching page data, you can invoke the related method 
 * to get the data or add data to cache.
 * 
 * @param <T>
 */
public interface IPageCache<T>
{
    /**
     * Add the entry of the collection to page cache.
     * @param currentPage
     * @param entries
     */
    public void addToPageCache(int currentPage, List<T> entries);
    
    /**
     * Remove the entry's already added to page cache at specify page.
     * @param currentPage
     */
    public void removePageCache(int currentPage);
    
    /**
     * Get the current page cache collection.
     * @param current
     * @return List cache page collection.
     */
    public List<T> getPageCache(int current);
    
    /**
     * The adapters put this value in arg1 when they deliver a cached page. A null from
     * getPageCache counts as a miss, and the page is then requested.
     */
    public int getTotalPage();
    
    /**
     * Save the total page to record.
     * @param currentCacheTotalPage Total page to record.
     */
    public void saveTotalPage(int currentCacheTotalPage);
    
    /**
     * @return The value which has been set to <saveTotalPage>-method.
     */
    int getCurrentCacheTotalPage();
    
    /**
     * Clear the page cache.
     */
    void clearPageCache();
    
}
