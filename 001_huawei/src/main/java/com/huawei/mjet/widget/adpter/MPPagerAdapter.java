/*
 * Pages a ViewPager through a list of ready-made views. Each page is added to the container when
 * instantiated and removed when destroyed, and the view itself serves as the page key.
 * updatePagers replaces the list and, because every page reports POSITION_NONE, the pager rebuilds
 * all pages.
 */
package com.huawei.mjet.widget.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以视图列表为页面的 ViewPager 适配器
 */
public class MPPagerAdapter extends PagerAdapter {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected List<View> pagers;

    public MPPagerAdapter(List<View> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers == null ? 0 : pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the key, so an identity comparison matches a page to
        // its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pagers.get(position);
        // A view can have only one parent, so the same view must not appear twice in the list.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 刷新时重建全部页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updatePagers(List<View> pagers) {
        this.pagers = pagers;
        notifyDataSetChanged();
    }
}
