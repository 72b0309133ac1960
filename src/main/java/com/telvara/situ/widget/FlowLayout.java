/*
 * onMeasure and onLayout run the same walk over visible children: each is placed at the current x,
 * and a new row starts when it would pass the available width. Both methods must keep the same
 * wrap rule, or children are placed outside the measured size. The layout-params overrides make
 * every child carry MarginLayoutParams, which both methods cast to.
 */
package com.telvara.situ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right with their margins, starting a new row when the next child
 * would pass the right edge. Rows are as tall as their tallest child.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means there is no limit, so everything stays on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, width = 0;
		for (int i = 0, n = getChildCount(); i < n; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			// Used width is 0, so every child may take the full width of the layout.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x > 0 keeps a child wider than the row on a row of its own instead of an empty row
			// before it. With a width of 100 and children 60 and 50 wide, the second starts row
			// two.
			if (x > 0 && x + cw > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += cw;
			// The measured width is the widest row, not the limit, so a short single row wraps
			// tightly.
			width = Math.max(width, x);
			rowHeight = Math.max(rowHeight, ch);
		}
		// The last row is added after the loop, since only a wrap adds a finished row inside it.
		height += rowHeight;
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width comes from the final bounds, which can differ from the measure spec when the
		// parent resolves the size differently.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0, n = getChildCount(); i < n; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + cw > maxWidth) {
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			// Margins offset the child inside its slot, while the slot itself is as wide as the
			// child plus its margins.
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			rowHeight = Math.max(rowHeight, ch);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other layout params are replaced through generateLayoutParams, so the
		// MarginLayoutParams casts above always succeed.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
