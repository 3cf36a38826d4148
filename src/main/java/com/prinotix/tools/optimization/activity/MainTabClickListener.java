/*
 * One listener is built per tab header, each holding its page index. A click moves the activity's
 * ViewPager to that page and keeps the text colour and selected state of both headers in step with
 * it.
 */
package com.prinotix.tools.optimization.activity;

import android.graphics.Color;
import android.view.View;

public final class MainTabClickListener implements View.OnClickListener {

    private int tabIndex = 0;// 0为第一标签页，1为第二标签页

    /**
     * The viewPager and the four tab views are read from the activity on every click, so they must
     * be set before the first click arrives.
     */
    private FragmentManagerActivity activity;

    public MainTabClickListener(FragmentManagerActivity activity, int tabIndex) {

        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View v) {

        // Passes tabIndex to viewPager.setCurrentItem, then restyles both tabs itself. White text plus selected
        // marks the active tab, and grey marks the other. Only 0 and 1 restyle.
        activity.viewPager.setCurrentItem(this.tabIndex);
        // Each branch sets all six view states, so the result is the same whichever tab was active
        // before, and repeated clicks on one tab change nothing.
        if (this.tabIndex == 0) {
            activity.tabTaskText.setTextColor(Color.parseColor("#ffffff"));
            activity.tabTaskText.setSelected(true);
            activity.tabToolText.setTextColor(Color.parseColor("#959595"));
            activity.tabToolText.setSelected(false);
            activity.tabTaskButton.setSelected(true);
            activity.tabToolButton.setSelected(false);
        } else if (this.tabIndex == 1) {
            activity.tabTaskText.setTextColor(Color.parseColor("#959595"));
            activity.tabTaskText.setSelected(false);
            activity.tabToolText.setTextColor(Color.parseColor("#ffffff"));
            activity.tabToolText.setSelected(true);
            activity.tabTaskButton.setSelected(false);
            activity.tabToolButton.setSelected(true);
        }
    }
}
