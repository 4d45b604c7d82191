/*
 * Stand-in for the flexbox library's FlexboxLayoutManager (flexbox for the Support Library is not
 * served on Maven Central). A small layout manager for the one set-up the app uses: items in rows
 * left to right, wrapping to a new row when the next item does not fit, each item stretched to its
 * row's height. All items are laid out at once and the list does not scroll; the RecyclerView
 * measures itself around them.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    public FlexboxLayoutManager(Context context) {
    }

    /** Rows are the only direction this stand-in lays out. */
    public void setFlexDirection(int flexDirection) {
    }

    /** Rows always wrap here. */
    public void setFlexWrap(int flexWrap) {
    }

    /** Items always stretch to their row's height here. */
    public void setAlignItems(int alignItems) {
    }

    /**
     * These are plain RecyclerView.LayoutParams, not the library's own LayoutParams, so items
     * cannot set flex grow, shrink, align-self or wrap-before here.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child) + margins(child, true);
            int h = getDecoratedMeasuredHeight(child) + margins(child, false);
            if (!row.isEmpty() && x + w > right) {
                layoutRow(row, y, rowHeight);
                y += rowHeight;
                x = left;
                rowHeight = 0;
                row.clear();
            }
            row.add(child);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        layoutRow(row, y, rowHeight);
    }

    private void layoutRow(List<View> row, int top, int rowHeight) {
        // Rows always fill from the left padding, even under a right-to-left layout direction,
        // which the library mirrors.
        int x = getPaddingLeft();
        for (View child : row) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int height = rowHeight - lp.topMargin - lp.bottomMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height - getTopDecorationHeight(child) - getBottomDecorationHeight(child), View.MeasureSpec.EXACTLY));
            int l = x + lp.leftMargin;
            int t = top + lp.topMargin;
            layoutDecorated(child, l, t, l + getDecoratedMeasuredWidth(child), t + height);
            x = l + getDecoratedMeasuredWidth(child) + lp.rightMargin;
        }
    }

    private static int margins(View child, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }
}
