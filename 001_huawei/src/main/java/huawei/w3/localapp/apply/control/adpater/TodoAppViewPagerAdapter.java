/*
 * Supplies a fixed list of fragments to a ViewPager, returning the fragment at each requested
 * position. The page count is the stored list's size, or zero when no list is stored.
 */
package huawei.w3.localapp.apply.control.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TodoAppViewPagerAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragments;

    public TodoAppViewPagerAdapter(FragmentManager fm, List<Fragment> frames)
    {
        super(fm);
        if (frames == null)
        {
            new ArrayList<Fragment>();
        }
        else
        {
            this.fragments = frames;
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        // A null list reports zero pages, so the pager never asks getItem for a position.
        return fragments != null ? fragments.size() : 0;
    }
}
