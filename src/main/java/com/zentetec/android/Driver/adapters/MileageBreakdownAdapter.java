package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.MileageBreakdown;

import java.math.BigDecimal;
import java.util.List;

/**
 * Shows each mileage breakdown as a distance label and a cost rounded to two decimals.
 */
public class MileageBreakdownAdapter extends RecyclerView.Adapter<MileageBreakdownAdapter.MyViewHolder> {

    private List<MileageBreakdown> mData;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * The list is kept by reference, so the caller's changes appear after a notify call.
     */
    public MileageBreakdownAdapter(Context context, List<MileageBreakdown> data) {
        try {
            this.mData = data;
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }catch (Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    /*
    *   Holder for the views of one mileage breakdown row
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView Distance;
        TextView Cost;

        int position;

        public MyViewHolder(View itemView) {
            super(itemView);

            try {
                Distance = (TextView) itemView.findViewById(R.id.distance);
                Cost = (TextView) itemView.findViewById(R.id.cost);
            } catch (Exception ex) {
                ApplicationClass.handleException(ex);
            }
        }
        /*
        *   This is where the data are set against each TextView on the screen;
        *   the cost is rounded to two decimals and prefixed with the currency sign.
         */
        public void setData(MileageBreakdown current, int position) {
            try {
                Distance.setText(current.Text);

                // Cost passes through double before rounding; BigDecimal.valueOf takes its shortest
                // decimal form, so 0.125 rounds half up to £0.13 and 2.675 to £2.68. A null Cost
                // throws after the distance is already set.
                BigDecimal bd = BigDecimal.valueOf(current.Cost.doubleValue());
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

                Cost.setText("£" + bd);
            }catch (Exception ex){
                ApplicationClass.handleException(ex);
            }
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = mInflater.inflate(R.layout.list_mileage_breakdown, parent, false);
            return new MyViewHolder(view);
        }catch (Exception ex){
            ApplicationClass.handleException(ex);
        }
        // Reached only when inflation or holder creation throws.
        return null;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            MileageBreakdown current = mData.get(position);
            holder.setData(current, position);
        }catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }

    @Override
    public int getItemCount() {
        try {
            return mData.size();
        }catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return 0;
    }
}
