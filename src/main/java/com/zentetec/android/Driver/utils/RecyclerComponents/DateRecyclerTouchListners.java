package com.zentetec.android.Driver.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Taps on the date strip: a single tap or a long press on a child reports the child and its adapter position.
 * Disabled dates (future ones; the row or the button in it is disabled) are ignored.
 */
public class DateRecyclerTouchListners extends HistoryRecyclerTouchListners {

    public DateRecyclerTouchListners(Context context, final RecyclerView recyclerView, final DatesClickListener clickListener) {
        super(context, recyclerView, clickListener);
    }

    @Override
    protected boolean accepts(View child) {
        if (!child.isEnabled()) return false;
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!group.getChildAt(i).isEnabled()) return false;
            }
        }
        return true;
    }

    public interface DatesClickListener extends ClickListener {
    }
}
