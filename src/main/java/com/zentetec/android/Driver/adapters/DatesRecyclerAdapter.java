/*
 * Shows a row of date buttons in a RecyclerView, one per LocalDate, each labelled with its day of
 * month. Dates later than the day the adapter was built are drawn faded and disabled. The index in
 * selectedItem is drawn with the filled background. The constructor keeps the caller's list by
 * reference, and swap refills that same list and clears the selection.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;

import java.util.ArrayList;

import org.threeten.bp.LocalDate;

public class DatesRecyclerAdapter extends RecyclerView.Adapter<DatesRecyclerAdapter.DatesViewHolder> {

    Context instance;
    private LocalDate currentDate;

    public static class DatesViewHolder extends RecyclerView.ViewHolder {
        protected Button dateBtn;

        public DatesViewHolder(View itemView) {
            super(itemView);
            try {
                dateBtn = (Button) itemView.findViewById(R.id.recycler_date_btn);
            }catch (Exception ex){ ApplicationClass.handleException(ex); }
        }
    }
    ArrayList<LocalDate> datesList;


    public DatesRecyclerAdapter(ArrayList<LocalDate> dateList, Context instance) {

        try {
            this.instance = instance;
            this.datesList = dateList;
            // Captured only once, so an adapter kept past midnight still compares against the day
            // it was built until it is rebuilt.
            currentDate = LocalDate.now();
        }catch (Exception ex){ ApplicationClass.handleException(ex); }

    }

    public void swap(ArrayList<LocalDate> datesList) {
        try {
            // Copied first: datesList may be the very list already held, which clear() empties.
            ArrayList<LocalDate> newDates = new ArrayList<>(datesList);
            // This is the list passed to the constructor, so clearing it also empties the caller's
            // list.
            this.datesList.clear();
            this.datesList.addAll(newDates);
            notifyDataSetChanged();
            // A stale index would otherwise highlight whatever date now sits at that position.
            selectedItem = RecyclerView.NO_POSITION;
        }catch (Exception ex){ ApplicationClass.handleException(ex); }
    }

    @Override
    public DatesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_date_layout, parent, false);
            return new DatesViewHolder(v);
        }catch (Exception ex){ ApplicationClass.handleException(ex); }
        return null;
    }

    /**
     * Set from outside the adapter. NO_POSITION matches no row, so nothing is highlighted; a
     * change shows only after the adapter is notified.
     */
    public int selectedItem = RecyclerView.NO_POSITION;

    @Override
    public void onBindViewHolder(DatesViewHolder holder, int position) {

        try {
            // Both branches set the background and the text colour, so a recycled holder never
            // keeps the previous row's highlight.
            if (selectedItem == position) {
                holder.dateBtn.setBackgroundResource(R.drawable.shape_dates_background);
                holder.dateBtn.setTextColor(Color.WHITE);
            } else {
                holder.dateBtn.setBackgroundResource(R.drawable.dates_border_stroke);
                holder.dateBtn.setTextColor(Color.parseColor("#fafcfd"));
            }
            // LocalDate.toString gives yyyy-MM-dd, so characters 8 to 10 are the two-digit day,
            // with a leading zero for days below ten.
            holder.dateBtn.setText(datesList.get(position).toString().substring(8, 10));

            // A date equal to currentDate is not after it, so today stays enabled.
            if(datesList.get(position).isAfter(currentDate)){
                holder.dateBtn.setAlpha(0.5f);
                holder.dateBtn.setEnabled(false);
            }else {
                holder.dateBtn.setAlpha(1.0f);
                holder.dateBtn.setEnabled(true);
            }

        }catch (Exception ex){ ApplicationClass.handleException(ex); }
    }

    @Override
    public int getItemCount() {
        try {
            return datesList.size();
        }catch (Exception ex){ ApplicationClass.handleException(ex); }
        return 0;
    }
}
