/*
 * Lists the driver's vehicles in a RecyclerView, one row each with name and registration. The row
 * whose vehicle id equals the current vehicle id in ApplicationClass.mobileState shows an active
 * marker. The adapter keeps its own list, filled by copying the constructor argument and replaced
 * wholesale by add, so later changes to the caller's list are not seen until add is called again.
 * Every method except add routes exceptions to ApplicationClass.handleException.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.Vehicle;

import java.util.ArrayList;

public class VehicleRecyclerAdapter extends RecyclerView.Adapter<VehicleRecyclerAdapter.VehicleDetailViewHolder> {
    /**
     * This is the adapter's own list. Both the constructor and add copy elements into it instead
     * of keeping the caller's list.
     */
    ArrayList<Vehicle> mVehicles = new ArrayList<Vehicle>();

    public VehicleRecyclerAdapter(ArrayList<Vehicle> vehicleList, Context context) {

        try {
            mVehicles.clear();
            mVehicles.addAll(vehicleList);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Despite its name, this method replaces the whole contents instead of appending. It has no
     * try block, so a failure here propagates to the caller.
     */
    public void add(ArrayList<Vehicle> vehicleList) {
        mVehicles.clear();
        mVehicles.addAll(vehicleList);
        notifyDataSetChanged();
    }

    @Override
    public VehicleDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_item, parent, false);
            return new VehicleDetailViewHolder(v);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(VehicleDetailViewHolder holder, int position) {
        try {
            holder.mVehicleName.setText(mVehicles.get(position).getNameForRecycler());
            holder.mVehicleRegistration.setText(mVehicles.get(position).getVehicleRegForRecycler());

            // Compares against the driver's current vehicle id in global state. Both branches are
            // needed because holders are recycled. If that id is null, no vehicle matches and the
            // marker is hidden.
            if (mVehicles.get(position).getId().equals(ApplicationClass.mobileState.driver.getCurrentVehicleId())) {
                holder.mVehicleActivated.setVisibility(View.VISIBLE);
            } else
                holder.mVehicleActivated.setVisibility(View.GONE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            return mVehicles.size();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return 0;
        }
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class VehicleDetailViewHolder extends RecyclerView.ViewHolder {
        protected TextView mVehicleName, mVehicleRegistration;
        protected ImageView mVehicleActivated;

        public VehicleDetailViewHolder(View itemView) {
            super(itemView);
            try {
                mVehicleName = (TextView) itemView.findViewById(R.id.vehicleNameItem);
                mVehicleRegistration = (TextView) itemView.findViewById(R.id.vehicleRegItem);
                // This marker is shown or hidden on every bind, depending on the current vehicle
                // id.
                mVehicleActivated = (ImageView) itemView.findViewById(R.id.vehicleItemActive);
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }
        }
    }
}
