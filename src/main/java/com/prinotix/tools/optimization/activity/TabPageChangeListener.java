/*
 * Keeps the two tab labels and buttons in step with the pager. Selecting page 0 or 1 colours and
 * selects the matching tab and deselects the other, and every call records the page in startMode.
 */
package com.prinotix.tools.optimization.activity;

import android.graphics.Color;

public final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    private FragmentManagerActivity activity;

    public TabPageChangeListener(FragmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Styling is applied only when the previous page was 1, for example moving from 1
                // to 0; reselecting the same page changes nothing.
                if (activity.startMode == 1) {
                    activity.tabTaskText.setTextColor(Color.parseColor("#ffffff"));
                    activity.tabTaskText.setSelected(true);
                    activity.tabToolText.setTextColor(Color.parseColor("#959595"));
                    activity.tabToolText.setSelected(false);
                    activity.tabTaskButton.setSelected(true);
                    activity.tabToolButton.setSelected(false);
                }
                break;
            case 1:
                if (activity.startMode == 0) {
                    activity.tabTaskText.setTextColor(Color.parseColor("#959595"));
                    activity.tabTaskText.setSelected(false);
                    activity.tabToolText.setTextColor(Color.parseColor("#ffffff"));
                    activity.tabToolText.setSelected(true);
                    activity.tabTaskButton.setSelected(false);
                    activity.tabToolButton.setSelected(true);
                }
                break;
        }
        // Stored after the switch, so the checks above compare against the previous page;
        // positions other than 0 and 1 are stored but change no styling.
        activity.startMode = position;
    }
}
