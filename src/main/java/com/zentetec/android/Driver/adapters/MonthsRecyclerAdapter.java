/*
 * Feeds a RecyclerView with one button per earning month, labelled from getMonthName, and gives
 * only the item at selectedItem a background drawable. The constructor keeps the caller's list by
 * reference, so swap edits that same list in place and resets selectedItem to NO_POSITION. Each
 * callback catches exceptions and passes them to ApplicationClass.handleException, returning null
 * or 0 where a value is needed.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.EarningMonthModel;

import java.util.ArrayList;

public class MonthsRecyclerAdapter extends RecyclerView.Adapter<MonthsRecyclerAdapter.MonthsViewHolder> {
    ArrayList<EarningMonthModel> monthsList;


    /**
     * Position whose button gets the highlight. NO_POSITION (-1) matches no bound position, so at
     * first nothing is highlighted.
     */
    public int selectedItem = RecyclerView.NO_POSITION;


    public MonthsRecyclerAdapter(ArrayList<EarningMonthModel> monthList, Context context) {
        try {
            this.monthsList = monthList;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The argument is copied before clear() runs, so it may also be the held list itself.
     */
    public void swap(ArrayList<EarningMonthModel> monthList) {
        try {
            ArrayList<EarningMonthModel> newMonths = new ArrayList<>(monthList);
            // Because the list is held by reference, clearing it also empties the list the
            // constructor received.
            monthsList.clear();
            monthsList.addAll(newMonths);
            notifyDataSetChanged();
            // The selection is a bare index, so keeping it would highlight whichever month now
            // sits at that position in the new data.
            selectedItem = RecyclerView.NO_POSITION;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public MonthsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_month_layout, parent, false);
            return new MonthsViewHolder(v);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(MonthsViewHolder holder, int position) {
        try {
            // Both branches are needed because a recycled holder keeps the background from its
            // previous position.
            if (selectedItem == position)
                holder.monthBtn.setBackgroundResource(R.drawable.year_month_background);
            else
                holder.monthBtn.setBackground(null);
            holder.monthBtn.setText(monthsList.get(position).getMonthName());
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            return monthsList.size();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return 0;
        }
    }


    public static class MonthsViewHolder extends RecyclerView.ViewHolder {
        protected Button monthBtn;

        public MonthsViewHolder(View itemView) {
            super(itemView);
            try {
                // The button is looked up once per holder so that binding only sets text and
                // background.
                monthBtn = (Button) itemView.findViewById(R.id.month_recyclerBtn_earnings);
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }
        }
    }

}
