package com.prinotix.tools.optimization.activity;

import java.util.ArrayList;

final class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private ArrayList fragments;

    public TabPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }


    /**
     * getCount() and getItem(int) read the list passed in, not a copy. Every entry must be a
     * Fragment, and edits to the list show on the next call.
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return (android.support.v4.app.Fragment) fragments.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
