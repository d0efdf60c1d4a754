/*
 * Shows booking history rows in a RecyclerView: local id, booked time, pickup, and flags for
 * driver notes, flight number and COA status. The constructor and swap both clear the adapter's
 * own list and copy the given bookings into it. swap then notifies the RecyclerView so that rows
 * are rebound. onBindViewHolder sets visibility in both branches of each check, so a recycled
 * holder never keeps a previous booking's flags.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.Booking;

import java.util.ArrayList;

public class HistoryListRecyclerAdapter extends RecyclerView.Adapter<HistoryListRecyclerAdapter.HistoryViewHolder> {

    Context instance;
    ArrayList<Booking> mCustomHistoryLists = new ArrayList<>();

    /**
     * A non-static inner class with a private constructor, so each holder keeps a reference to its
     * adapter and is built only in onCreateViewHolder.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView mLocalID, mBookingTime, mPickUpStop, mDriverNotes, mFlightId;
        private TextView mCOA;

        private HistoryViewHolder(View itemView) {
            super(itemView);
            try {

                mLocalID = (TextView) itemView.findViewById(R.id.booking_localid);
                mBookingTime = (TextView) itemView.findViewById(R.id.booking_time);
                mPickUpStop = (TextView) itemView.findViewById(R.id.booking_pickup);
                mDriverNotes = (TextView) itemView.findViewById(R.id.notes);
                mFlightId = (TextView) itemView.findViewById(R.id.flight_id);
                mCOA = (TextView) itemView.findViewById(R.id.coa);

            } catch (Exception ex) {
                ApplicationClass.handleException(ex);
            }
        }
    }


    /**
     * A null list makes addAll throw; the exception is handled and the adapter starts with an
     * empty list.
     */
    public HistoryListRecyclerAdapter(ArrayList<Booking> list, Context instance) {

        try {
            if (mCustomHistoryLists != null) {
                mCustomHistoryLists.clear();
                mCustomHistoryLists.addAll(list);
            } else {
                mCustomHistoryLists.addAll(list);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }


    /**
     * Replaces the contents with a copy of bookings, so later changes to that list do
     * not reach the adapter.
     */
    public void swap(ArrayList<Booking> bookings) {

        try {
            if (mCustomHistoryLists != null) {
                mCustomHistoryLists.clear();
                mCustomHistoryLists.addAll(bookings);
            } else {
                mCustomHistoryLists.addAll(bookings);
            }

            // Tells the RecyclerView that every row may have changed, so the visible holders are
            // bound again from the new list.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_view, parent, false);
            return new HistoryViewHolder(v);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        // Reached only if inflation or holder creation failed.
        return null;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {


            /*
                List Row Elements
             */
        try {
            holder.mLocalID.setText(mCustomHistoryLists.get(position).localId);
            // Characters 11 to 16 of a timestamp shaped like yyyy-MM-ddTHH:mm:ss are the HH:mm
            // part. A shorter string throws here, and the rest of this row keeps what the recycled
            // holder showed before.
            holder.mBookingTime.setText(mCustomHistoryLists.get(position).bookedDateTime.substring(11, 16));
            holder.mPickUpStop.setText(mCustomHistoryLists.get(position).getPickup());
            // Only whether notes exist is shown; the notes text itself is never put into the view.
            if (mCustomHistoryLists.get(position).getDriverNotes() != null) {
                holder.mDriverNotes.setVisibility(View.VISIBLE);
            } else
                holder.mDriverNotes.setVisibility(View.GONE);

            // Null and empty flight numbers both hide the field. The null test comes first, so
            // isEmpty is never called on null.
            if (mCustomHistoryLists.get(position).getFlightNumber() == null || mCustomHistoryLists.get(position).getFlightNumber().isEmpty()) {
                holder.mFlightId.setVisibility(View.GONE);
            } else {
                // Upper-casing only changes the displayed text, not the booking.
                holder.mFlightId.setText(mCustomHistoryLists.get(position).getFlightNumber().toUpperCase());
                holder.mFlightId.setVisibility(View.VISIBLE);
            }

            // The null branch keeps equals from being called on null. Only the exact,
            // case-sensitive status "COA" shows the label.
            if (mCustomHistoryLists.get(position).bookingStatus == null) {
                holder.mCOA.setVisibility(View.GONE);
            } else if (mCustomHistoryLists.get(position).bookingStatus.equals("COA")) {
                holder.mCOA.setVisibility(View.VISIBLE);
            } else {
                holder.mCOA.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public int getItemCount() {
        try {
            return mCustomHistoryLists.size();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return 0;
    }
}
