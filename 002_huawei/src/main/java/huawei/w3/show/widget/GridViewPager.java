/*
 * A ViewPager that shows caller-supplied views, one view per page, held by an inner adapter.
 * resetViews installs a fresh adapter before adding views, while addViews appends to the current
 * one; both ignore null or empty lists. With two or more children, touch interception stops
 * ancestors from taking the gesture, unless the gesture began near the left edge.
 */
package huawei.w3.show.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager {

    /**
     * Replaced by init() on every reset, so it always refers to the adapter currently set on the
     * pager.
     */
    private BasePageAdapter pageAdapter;
    /**
     * Where the current gesture went down; later MOVE events of that gesture read it.
     */
    private PointF downPoint = new PointF();

    public GridViewPager(Context context) {
        super(context);
        init();
    }
    
    public GridViewPager(Context context, AttributeSet atr) {
        super(context, atr);
        init();
    }
    
    private void init() {
        pageAdapter = new BasePageAdapter();
        setAdapter(pageAdapter);
    }
    
    public void resetViews(List<View> views) {
        if(views == null || views.size() == 0)  return;
        // A new adapter is needed because getItemPosition keeps the default POSITION_UNCHANGED, so
        // notifyDataSetChanged alone would not drop pages already created from the old list.
        init();
        pageAdapter.resetViews(views);
    }
    
    public void addViews(List<View> views) {
        if(views == null || views.size() == 0)  return;
        pageAdapter.addViews(views);
    }
    
    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        // With zero or one child there is nothing to page, so the parent keeps its normal
        // interception.
        if (getChildCount() <= 1)     return super.onInterceptTouchEvent(event);
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
        // There is no break here: a DOWN falls through into the MOVE check, so a gesture that
        // starts near the edge releases the parent on its first event.
        case MotionEvent.ACTION_DOWN:{
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        }
        case MotionEvent.ACTION_MOVE:{
            // touches starting near the left edge are left to the parent
            if (downPoint.x < 100) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.onInterceptTouchEvent(event);
            }
        }
        default:
            break;
        }
        return super.onInterceptTouchEvent(event);
    }
    
    class BasePageAdapter extends PagerAdapter {

        private List<View> viewList = new ArrayList<View>();
        
        @Override
        public int getCount() {
            return viewList.size();
        }

        /**
         * Each page object is the stored view itself, added to the pager and returned as the key;
         * isViewFromObject relies on this by comparing identity.
         */
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(viewList.get(arg1));
            return viewList.get(arg1);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(viewList.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
            
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View arg0) {
            
        }
        
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        public void resetViews(List<View> views) {
            viewList.addAll(views);
            notifyDataSetChanged();
        }
        
        public void addViews(List<View> views) {
            viewList.addAll(views);
            notifyDataSetChanged();
        }
    }
}
