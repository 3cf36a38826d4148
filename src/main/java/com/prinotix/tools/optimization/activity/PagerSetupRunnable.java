package com.prinotix.tools.optimization.activity;

final class PagerSetupRunnable implements Runnable {
    private FragmentManagerActivity activity;
    PagerSetupRunnable(FragmentManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Builds the adapter over the activity's shared fragments list, then hands it to the
        // pager.
        this.activity.menuAdapter = new TabPagerAdapter(this.activity, activity.b(), activity.fragments);
        this.activity.viewPager.a(activity.menuAdapter);
        // Passes 1 to viewPager.b when notifyIntoMain or shortcutBack is set, otherwise 0.
        if ((this.activity.notifyIntoMain) || (this.activity.shortcutBack)) {
            this.activity.viewPager.b(1);
        } else {
            this.activity.viewPager.b(0);
        }
        this.activity.viewPager.a(new TabPageChangeListener(this.activity));
    }
}
