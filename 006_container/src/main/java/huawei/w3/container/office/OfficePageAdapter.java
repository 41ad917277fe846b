/*
 * Adapts a fixed list of views to a ViewPager. Each position's view is added to the pager on
 * instantiate and removed on destroy, and the view itself is the page key.
 */
package huawei.w3.container.office;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OfficePageAdapter extends PagerAdapter {

    private List<View> viewList = new ArrayList<View>();

    public OfficePageAdapter(List<View> viewList) {
        // Keeps the caller's list reference; MainFragment passes a fresh copy each time it sets an
        // adapter.
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewList.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getItemPosition(Object object) {

        // The default reports POSITION_UNCHANGED, so page changes are shown by setting a new
        // adapter rather than by notifyDataSetChanged.
        return super.getItemPosition(object);
    }

}
