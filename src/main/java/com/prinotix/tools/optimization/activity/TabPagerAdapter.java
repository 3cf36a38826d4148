package com.prinotix.tools.optimization.activity;

import java.util.ArrayList;

final class TabPagerAdapter extends android.support.v4.a.ap {

    private ArrayList fragments;

    public TabPagerAdapter(FragmentManagerActivity fragmentManagerActivity, android.support.v4.a.v fm,
                           ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }


    /**
     * a() and a(int) read the list passed in, not a copy. Every entry must be a j, and edits to
     * the list show on the next call.
     */
    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public android.support.v4.a.j a(int position) {
        return (android.support.v4.a.j) fragments.get(position);
    }


    @Override
    public int b() {
        // POSITION_NONE
        return -2;
    }
}
