/*
 * Keeps two parallel lists that addFrag fills in step, and the pager reads a page's fragment and
 * its tab title at the same index.
 */
package ch.calteria.lawnchair.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of titled fragments for a ViewPager; the titles label the TabLayout's tabs.
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewpagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Call this before the adapter is attached. getCount is the fragment list's size, so titles
     * must stay exactly as long, which adding both here keeps.
     */
    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same index as getItem, so the list order set by addFrag also decides the tab
        // order.
        return titles.get(position);
    }
}
