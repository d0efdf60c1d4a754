package com.zentetec.android.Driver.utils.RecyclerComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Taps on the month strip: a single tap or a long press on a child reports the child and its adapter position.
 */
public class MonthRecyclerTouchListners extends HistoryRecyclerTouchListners {

    public MonthRecyclerTouchListners(Context context, final RecyclerView recyclerView, final MonthClickListner clickListener) {
        super(context, recyclerView, clickListener);
    }

    public interface MonthClickListner extends ClickListener {
    }
}
