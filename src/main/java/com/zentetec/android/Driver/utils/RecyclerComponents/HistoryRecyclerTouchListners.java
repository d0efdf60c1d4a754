/*
 * Turns raw touches on a RecyclerView into item clicks. A GestureDetector classifies the touch
 * stream: onInterceptTouchEvent reports a finished tap to onClick for the child under the finger,
 * and the detector's own callback reports long presses. Both paths first ask accepts, which
 * subclasses override to filter children. Touches are never taken from the list, so rows and
 * scrolling still receive them.
 */
package com.zentetec.android.Driver.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentetec.android.Driver.ApplicationClass;

/**
 * Taps on list rows: a single tap or a long press on a child reports the child and its adapter position.
 * The month and date strips use it too, through their own listener types.
 */
public class HistoryRecyclerTouchListners implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ClickListener clickListener;

    public HistoryRecyclerTouchListners(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Makes the detector return true for the up event that ends a tap, which is the
                // signal onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                try {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && accepts(child) && clickListener != null) {
                        // Unlike the tap path, the position is passed on without a NO_POSITION
                        // check.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                } catch (Exception ex) {
                    ApplicationClass.handleException(ex);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        try {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Short-circuit order matters: the detector sees an event only when an accepted child
            // is under the finger, so touches in gaps between rows never reach it.
            if (child != null && accepts(child) && clickListener != null && gestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onClick(child, position);
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        // Always false: the list keeps sending the touch to its children, and onTouchEvent below
        // is never called for this listener.
        return false;
    }

    /** Whether taps on this child are reported; every child by default. */
    protected boolean accepts(View child) {
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
