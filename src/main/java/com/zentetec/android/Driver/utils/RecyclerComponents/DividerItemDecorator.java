/*
 * getItemOffsets reserves room after each item except the last, and onDraw paints the theme
 * divider into that room. dividerSize sizes both along the orientation. The drawable is read once
 * from android.R.attr.listDivider; if the theme gives none, no space is reserved and nothing is
 * drawn.
 */
package com.zentetec.android.Driver.utils.RecyclerComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between rows (VERTICAL) or columns (HORIZONTAL), none after the
 * last one.
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private int mOrientation;

    public DividerItemDecorator(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read from it.
        a.recycle();
        mOrientation = orientation;
    }

    private int dividerSize() {
        if (mDivider == null) return 0;
        // Intrinsic size is -1 for a drawable without one, such as a plain color, so callers clamp
        // it.
        return mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        // Drawn at least one pixel thick even when the intrinsic size is 0 or -1, while
        // getItemOffsets reserves 0 in that case.
        int size = Math.max(dividerSize(), 1);
        int childCount = parent.getChildCount();
        // Stops before the last attached child, so no line is painted after it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with 5 items, positions 0 to 3 get an offset and position 4 gets none. With no
        // adapter the count is 0, so no view gets an offset.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The max with 0 turns a -1 intrinsic size into no offset.
            outRect.set(0, 0, 0, Math.max(dividerSize(), 0));
        } else {
            outRect.set(0, 0, Math.max(dividerSize(), 0), 0);
        }
    }
}
