/*
 * Feeds a ViewPager with one ListFragment per category and caches created fragments by position in
 * mArray. setData swaps the category list and re-keys cached fragments to their category's new
 * position. getItemPosition forces every page to be rebuilt after a data change.
 */
package huawei.w3.localapp.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import huawei.w3.localapp.news.ListFragment;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.utility.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {
	private List<Category> mDate = new ArrayList<Category>();
	private ViewManager mViewManager;
	private HashMap<Integer, ListFragment> mArray = new HashMap<Integer, ListFragment>();
	private String mAppId;

	public NewsPagerAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager drop and re-request every page on notifyDataSetChanged, so
		// reordered categories pick up their re-keyed fragment.
		return POSITION_NONE;

	}

	public void setViewManager(ViewManager m) {
		this.mViewManager = m;
	}

	public void setData(List<Category> list, String appId) {
		mAppId = appId;
		mDate.clear();
		if (list != null) {
			mDate.addAll(list);
			// keep already created fragments, re-indexed by their category's new position
			HashMap<Integer, ListFragment> map= new HashMap<Integer, ListFragment>();
			for(Integer index : mArray.keySet()) {
				ListFragment  fgm = mArray.get(index);
				// indexOf relies on Category.equals. For example, with old list [A, B, C] and new
				// list [B, C], B's fragment moves from key 1 to key 0 and A's is dropped.
				int nIndex = mDate.indexOf(fgm.getCategory());
				if(nIndex != -1) {
					map.put(nIndex, fgm);
				}
			}
			mArray = map;
		}
	
	}

	@Override
	public Fragment getItem(int position) {
		// On a miss, builds a fragment with the current app id and ViewManager and caches it under
		// this position.
		ListFragment list = mArray.get(position);
		if (list == null) {

			list = new ListFragment().set(mDate.get(position), mAppId).setViewManager(
				mViewManager);

			mArray.put(position, list);
		}
		return list;
	}

	@Override
	public int getCount() {
		return mDate.size();
	}

}
