package com.prinotix.tools.optimization.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws one extra, non-child header view over its rows. The adapter must implement
 * ItemCallback, because setAdapter casts it.
 */
public class PinnedHeaderListView extends ListView {
	
	private ItemCallback headerAdapter;
	private int headerWidth;
	private int headerHeight;
	private View pinnedHeader;
	private boolean headerVisible;
	private boolean pinnedEnabled = false;

	public PinnedHeaderListView(Context context, AttributeSet paramAttributeSet, int paramInt) {
		super(context, paramAttributeSet, paramInt);
	}

	public PinnedHeaderListView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public PinnedHeaderListView(Context paramContext) {
		super(paramContext);
	}

	/**
	 * Rebinds and positions the header for the given adapter position. It does nothing until both
	 * a header view and an adapter are set.
	 */
	public final void updatePinnedHeader(int paramInt) {
		if (this.pinnedHeader == null) {
			return;
		}
		if (this.headerAdapter == null) {
			return;
		}
		// 0 hides the header, 1 pins it at the top, 2 lets the first visible child push it up
		switch (this.headerAdapter.getSpanSize(paramInt)) {
		case 0:
			this.headerVisible = false;
			return;
		case 1:
			this.headerAdapter.bindItem(this.pinnedHeader, paramInt);
			// Layout runs only when the top actually changes, so repeated scroll updates don't
			// re-lay out an unmoved header.
			if (this.pinnedHeader.getTop() != 0) {
				this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
			}
			this.headerVisible = true;
			return;
		case 2:
			// Example for mode 2: first child bottom 30 and header height 50 give top -20, so the
			// header slides up as the row scrolls away. A bottom of 50 or more keeps it at 0.
			View localView = getChildAt(0);
			if (localView == null) {
				return;
			}
			int j = localView.getBottom();
			int k = this.pinnedHeader.getHeight();
			int i;
			if (j < k) {
				i = j - k;
			} else {
				i = 0;
			}
			this.headerAdapter.bindItem(this.pinnedHeader, paramInt);
			if (this.pinnedHeader.getTop() != i) {
				this.pinnedHeader.layout(0, i, this.headerWidth, this.headerHeight + i);
			}
			this.headerVisible = true;
			return;
		default:
			return;
		}
	}

	public final void setPinnedHeader(View paramView) {
		this.pinnedHeader = paramView;
		if (this.pinnedHeader != null) {
			setFadingEdgeLength(100);
		}
		requestLayout();
	}

	/**
	 * The header is drawn after the children so it covers them. headerVisible is set only by
	 * updatePinnedHeader.
	 */
	protected void dispatchDraw(Canvas paramCanvas) {
		super.dispatchDraw(paramCanvas);
		if (!this.headerVisible || this.pinnedHeader == null) {
			return;
		}
		drawChild(paramCanvas, this.pinnedHeader, getDrawingTime());
	}

	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		return super.onInterceptTouchEvent(paramMotionEvent);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		if (this.pinnedHeader != null) {
			this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		if (this.pinnedHeader != null) {
			// The header is not a real child, so it is measured by hand here. Its measured size is
			// what every layout call uses.
			measureChild(this.pinnedHeader, paramInt1, paramInt2);
			this.headerWidth = this.pinnedHeader.getMeasuredWidth();
			this.headerHeight = this.pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter paramListAdapter) {
		super.setAdapter(paramListAdapter);
		this.headerAdapter = (ItemCallback) paramListAdapter;
	}
}
