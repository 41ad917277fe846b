/*
 * Serves a fixed list of prebuilt views as ViewPager pages, adding and removing them on demand.
 * Each page's key is the view itself. Replacing the list through updatePagers rebuilds every page.
 */
package huawei.w3.times.widget.adpter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 基础PagerAdapter
 *
 */
public class MPPagerAdapter extends PagerAdapter {

	/** 打印Log用 */
	protected final String LOG_TAG = getClass().getSimpleName();

	protected ArrayList<View> pagers;

	public MPPagerAdapter(ArrayList<View> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		// A null page list fails here.
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pagers.get(position));
		// Returns the view itself as the key, which isViewFromObject compares by identity.
		return pagers.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and reinstantiate every page after
		// notifyDataSetChanged, so a list swapped in by updatePagers is shown.
		return POSITION_NONE;
	}

	public void updatePagers(ArrayList<View> pagers) {
		this.pagers = pagers;
		this.notifyDataSetChanged();
	}
}
