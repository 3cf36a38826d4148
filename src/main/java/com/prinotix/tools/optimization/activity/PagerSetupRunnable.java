/*
 * On run, wraps the activity's fragments list in a new TabPagerAdapter, stores it as menuAdapter,
 * attaches it to viewPager, picks the start page, then registers a TabPageChangeListener.
 */
package com.prinotix.tools.optimization.activity;

final class PagerSetupRunnable implements Runnable {
    private FragmentManagerActivity activity;
    PagerSetupRunnable(FragmentManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.menuAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), activity.fragments);
        this.activity.viewPager.setAdapter(activity.menuAdapter);
        // Passes 1 to viewPager.setCurrentItem when notifyIntoMain or shortcutBack is set, otherwise 0.
        if ((this.activity.notifyIntoMain) || (this.activity.shortcutBack)) {
            this.activity.viewPager.setCurrentItem(1);
        } else {
            this.activity.viewPager.setCurrentItem(0);
        }
        // The listener is registered after setCurrentItem, so the initial page choice is not
        // reported to it.
        this.activity.viewPager.addOnPageChangeListener(new TabPageChangeListener(this.activity));
    }
}
