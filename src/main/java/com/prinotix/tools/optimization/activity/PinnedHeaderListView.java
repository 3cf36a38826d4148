/*
 * Extends ListView with a header view that the list measures, lays out and draws over its own
 * rows, so it can stay at the top or be pushed up by the first row. The adapter given to
 * setAdapter also serves as the ItemCallback that picks each position's header mode and binds its
 * content. onMeasure records the header's size, onLayout resets it and calls updatePinnedHeader
 * for the first visible position, and dispatchDraw paints it only while headerVisible is set.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	
	/**
	 * Set by setAdapter; while it is null, updatePinnedHeader returns without changing anything.
	 */
	private ItemCallback headerAdapter;
	/**
	 * headerWidth and headerHeight hold the header's measured size from onMeasure and are reused
	 * for every layout of the header.
	 */
	private int headerWidth;
	private int headerHeight;
	private View pinnedHeader;
	private boolean headerVisible;
	private boolean pinnedEnabled = false;

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public final void updatePinnedHeader(int position) {
		if (this.pinnedHeader == null) {
			return;
		}
		if (this.headerAdapter == null) {
			return;
		}
		// 0 hides the header, 1 pins it at the top, 2 lets the first visible child push it up
		switch (this.headerAdapter.getSpanSize(position)) {
		case 0:
			this.headerVisible = false;
			return;
		case 1:
			this.headerAdapter.bindItem(this.pinnedHeader, position);
			// Layout is redone only when the header has moved, so repeated calls in the same state
			// skip it.
			if (this.pinnedHeader.getTop() != 0) {
				this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
			}
			this.headerVisible = true;
			return;
		case 2:
			View firstChild = getChildAt(0);
			if (firstChild == null) {
				return;
			}
			int childBottom = firstChild.getBottom();
			int pinnedHeight = this.pinnedHeader.getHeight();
			int headerTop;
			// When the first child's bottom is above the header's height, the header moves up by
			// the difference: bottom 30 and height 50 give a top of -20. Otherwise it stays at 0.
			if (childBottom < pinnedHeight) {
				headerTop = childBottom - pinnedHeight;
			} else {
				headerTop = 0;
			}
			this.headerAdapter.bindItem(this.pinnedHeader, position);
			if (this.pinnedHeader.getTop() != headerTop) {
				this.pinnedHeader.layout(0, headerTop, this.headerWidth, this.headerHeight + headerTop);
			}
			this.headerVisible = true;
			return;
		default:
			return;
		}
	}

	public final void setPinnedHeader(View header) {
		this.pinnedHeader = header;
		if (this.pinnedHeader != null) {
			setFadingEdgeLength(100);
		}
		requestLayout();
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!this.headerVisible || this.pinnedHeader == null) {
			return;
		}
		// Drawn after the rows so it covers them.
		drawChild(canvas, this.pinnedHeader, getDrawingTime());
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.pinnedHeader != null) {
			// Putting the header back at the top first means case 1 finds top 0 and skips its own
			// layout.
			this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.pinnedHeader != null) {
			measureChild(this.pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			this.headerWidth = this.pinnedHeader.getMeasuredWidth();
			this.headerHeight = this.pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A non-null adapter must implement ItemCallback, or this cast throws ClassCastException.
		this.headerAdapter = (ItemCallback) adapter;
	}
}
