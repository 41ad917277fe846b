/*
 * Supplies pager pages from a caller-owned list of fragments, treating a null list as zero pages.
 */
package huawei.w3.hr.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class HRFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so changes the caller makes to the list show up here.
     */
    private ArrayList<Fragment> fragments;
    public HRFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int index) {
        // An index outside the list makes ArrayList.get throw.
        return fragments == null ? null : fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
