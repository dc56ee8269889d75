/*
 * Serves a fixed array of pages to a ViewPager. Each index returns the same instance given to the
 * constructor, and with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
 */
package kr.co.calleno.studyroommanager.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of FragmentMainActivity, in the order they are given.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private Fragment[] mFragments;

    public FragmentAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
