/*
 * Feeds a FragmentStatePagerAdapter from a fixed list of fragments and a parallel array of page
 * titles. The page count comes from the fragment list, and each position indexes both, so the
 * titles array must be at least as long as the list.
 */
package com.rennonix.aldazo.main.ui.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.core.ThinkLog;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    public static final ThinkLog gDebug = ThinkLog.forClass(FragmentAdapter.class);

    public List<Fragment> mFragmentList;
    public String[] mList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list, String[] types) {
        super(fm);
        mFragmentList = list;
        mList = types;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mList[position];
    }
}
