package com.zentetec.android.Driver.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentetec.android.Driver.ApplicationClass;

/**
 * Taps on the date strip: a single tap or a long press on a child reports the child and its adapter position.
 * Disabled dates (future ones; the row or the button in it is disabled) are ignored.
 */
public class DateRecyclerTouchListners implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private DatesClickListener clickListener;

    public DateRecyclerTouchListners(Context context, final RecyclerView recyclerView, final DatesClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                try {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && isEnabled(child) && clickListener != null) {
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
            if (child != null && isEnabled(child) && clickListener != null && gestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onClick(child, position);
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return false;
    }

    private static boolean isEnabled(View child) {
        if (!child.isEnabled()) return false;
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!group.getChildAt(i).isEnabled()) return false;
            }
        }
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface DatesClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
