package com.prinotix.tools.optimization.activity;

import android.widget.AbsListView;

/**
 * Passes the first visible position so the list can redraw the pinned section header. Other list
 * types are ignored.
 */
final class PinnedHeaderScrollListener implements AbsListView.OnScrollListener {
    PinnedHeaderScrollListener(SysAppSlimmingFragment sysAppSlimmingFragment) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        if (absListView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) absListView).updatePinnedHeader(i);
        }
    }
}
