/*
 * Serves a fixed list of fragments as pages: page n is the list's nth entry, and the page count is
 * the list's size.
 */
package com.calrono.www.testmodule.androidx;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The debug screens' pages, in the order of their tabs. */
public class AdapterFragmentViewpage extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public AdapterFragmentViewpage(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the visible page is resumed, while the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
