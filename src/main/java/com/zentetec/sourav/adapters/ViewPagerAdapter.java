package com.zentetec.sourav.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fixed fragments, each with the tab title it was added with.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragmentList and titleList stay parallel because addFragment appends to both, so index i of
     * one matches index i of the other.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    /**
     * Uses the default behaviour that still calls setUserVisibleHint on the pages, which
     * NewBaseFragment reads to know whether its page is on screen.
     */
    @SuppressWarnings("deprecation")
    public ViewPagerAdapter(@NonNull FragmentManager manager) {
        super(manager);
    }

    /**
     * Appends a page at the end; its position is the number of pages added before it.
     */
    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException, the same as
        // getItem.
        return titleList.get(position);
    }
}
