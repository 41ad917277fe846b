/*
 * Contract for an indicator bound to a ViewPager that receives its page changes and lets callers
 * set the page, forward a listener and refresh.
 */
package huawei.w3.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    void setViewPager(ViewPager view);
    
    void setViewPager(ViewPager view, int initialPosition);
    
    void setCurrentItem(int item);
    
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    void notifyDataSetChanged();
}
