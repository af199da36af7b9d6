/*
 * Feeds a view pager from a list of fragments supplied by the caller: position n returns the n-th
 * fragment, and the page count is the list size.
 */
package com.rennorio.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainViewPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> arrayList;

    public MainViewPageAdapter(FragmentManager fm, int behavior, ArrayList<Fragment> arrayList) {
        super(fm, behavior);
        this.arrayList = arrayList;
    }

    /**
     * Swapping the list does not notify the pager; the caller has to call notifyDataSetChanged for
     * the new count to be read.
     */
    public void setArrayList(ArrayList<Fragment> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }
}
