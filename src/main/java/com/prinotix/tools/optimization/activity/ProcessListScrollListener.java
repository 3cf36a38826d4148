/*
 * Scroll listener that, on each scroll callback, passes the first visible item to a
 * PinnedHeaderListView so it can update its pinned header; other list types are ignored.
 */
package com.prinotix.tools.optimization.activity;

import android.widget.AbsListView;

final class ProcessListScrollListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((absListView instanceof PinnedHeaderListView)) {
            PinnedHeaderListView listView = (PinnedHeaderListView) absListView;
            listView.updatePinnedHeader(firstVisibleItem);
        }
    }
}
