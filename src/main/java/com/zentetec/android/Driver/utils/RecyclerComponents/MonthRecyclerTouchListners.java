package com.zentetec.android.Driver.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentetec.android.Driver.ApplicationClass;

/**
 * Taps on the month strip: a single tap or a long press on a child reports the child and its adapter position.
 */
public class MonthRecyclerTouchListners implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private MonthClickListner clickListener;

    public MonthRecyclerTouchListners(Context context, final RecyclerView recyclerView, final MonthClickListner clickListener) {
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
                    if (child != null && clickListener != null) {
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
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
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

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface MonthClickListner {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
