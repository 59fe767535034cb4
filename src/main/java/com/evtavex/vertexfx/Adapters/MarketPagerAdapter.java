package com.evtavex.vertexfx.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The market watch pages, one per symbol group, titled with the group's name. A state pager
 * adapter, so that a new adapter after a refresh shows its own pages, not the earlier ones.
 */
public class MarketPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * fragments and titles grow together in addFrag, so index i of one matches index i of the
     * other.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public MarketPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pages added after the adapter is set on a pager show only once notifyDataSetChanged is
     * called.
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
        return titles.get(position);
    }
}
