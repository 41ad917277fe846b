/*
 * Serves each pager position as the fragment at that index of the given list, so page count and
 * order follow the list. FragmentPagerAdapter keeps the fragments themselves.
 */
package huawei.w3.meapstore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each, in list order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragmentList;

    public MainPagerAdapter(List<? extends Fragment> fragmentList, FragmentManager fm) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // No bounds or null check here. The pager asks only for positions below getCount, which is
        // 0 for a null list.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
