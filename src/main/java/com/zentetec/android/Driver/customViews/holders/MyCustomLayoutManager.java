/*
 * A horizontal, non-reversed linear layout manager whose smooth scroll uses its own scroller in
 * place of the default one.
 */
package com.zentetec.android.Driver.customViews.holders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Horizontal layout manager for the history date strip. smoothScrollToPosition scrolls slowly
 * and stops with the target date at the start of the strip.
 */
public class MyCustomLayoutManager extends LinearLayoutManager {

    /**
     * Time to scroll one inch; at 400 dpi that is 0.25 ms per pixel, so 1000 pixels take about 250
     * ms.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public MyCustomLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                // The scroll ends with the target's start edge aligned to the strip's start,
                // whichever way it moves.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // Each call builds a fresh scroller, and starting it stops any smooth scroll still in
        // progress.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
