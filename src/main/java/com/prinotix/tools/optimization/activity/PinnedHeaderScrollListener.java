/*
 * Passes the first visible row index to updatePinnedHeader on every scroll of a
 * PinnedHeaderListView; other list types and scroll-state changes are ignored.
 */
package com.prinotix.tools.optimization.activity;

import android.widget.AbsListView;

final class PinnedHeaderScrollListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (absListView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) absListView).updatePinnedHeader(firstVisibleItem);
        }
    }
}
