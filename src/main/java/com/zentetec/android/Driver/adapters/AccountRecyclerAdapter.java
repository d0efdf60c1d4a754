/*
 * Shows a list of driver payments in a RecyclerView, one row per payment with its payment-to label
 * and its invoice and bill totals. The constructor copies the given payments into the adapter's
 * own list, and onBindViewHolder and getItemCount read from that list. No method here replaces the
 * list later. Each method catches any exception, passes it to ApplicationClass.handleException,
 * and falls back to null, zero or an unchanged row.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.DriverPayment;

import java.util.ArrayList;

public class AccountRecyclerAdapter extends RecyclerView.Adapter<AccountRecyclerAdapter.AccountsViewHolder> {
    Resources res;
    Context instance;
    ArrayList<DriverPayment> mDriverPaymentList = new ArrayList<>();

    /**
     * A null dataList makes addAll throw; the exception is handled and the adapter starts with an
     * empty list.
     */
    public AccountRecyclerAdapter(ArrayList<DriverPayment> dataList, Context instance) {
        try {
            this.instance = instance;
            mDriverPaymentList.clear();
            mDriverPaymentList.addAll(dataList);
        }catch (Exception ex){ ApplicationClass.handleException(ex); }
    }

    @Override
    public AccountsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.earnings_list_view, parent, false);
            return new AccountsViewHolder(v);
        }catch (Exception ex){ ApplicationClass.handleException(ex); }
        // Reached only when inflation or holder creation failed.
        return null;
    }

    @Override
    public void onBindViewHolder(AccountsViewHolder holder, int position) {

        try {
            // Resources are taken from the row's own context on every bind, not from the context
            // given to the constructor.
            res = holder.itemView.getContext().getResources();
            // Both totals are formatted with the same positiveBalance pattern; the invoice total
            // is passed as it is, while the bill total is first turned into a String.
            String invoiceAmount = res.getString(R.string.positiveBalance, mDriverPaymentList.get(position).getInvoice().getTotalAmount());
            String billAmount = res.getString(R.string.positiveBalance, String.valueOf(mDriverPaymentList.get(position).getBill().getTotalAmount()));
            String PaymentTo = res.getString(R.string.earningItemWeekNumber, mDriverPaymentList.get(position).getPaymentTo());
            holder.mPaymentToHolder.setText(PaymentTo);
            holder.mInvoiceholder.setText(invoiceAmount);
            holder.mBillHolder.setText(billAmount);
        }catch (Exception ex){ ApplicationClass.handleException(ex); }
    }

    @Override
    public int getItemCount() {
        try {
            return mDriverPaymentList.size();
        }catch (Exception ex){ ApplicationClass.handleException(ex); }
        return 0;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class AccountsViewHolder extends RecyclerView.ViewHolder {

        protected TextView mPaymentToHolder, mInvoiceholder, mBillHolder;

        public AccountsViewHolder(View itemView) {
            super(itemView);
            try {
                mPaymentToHolder = (TextView) itemView.findViewById(R.id.paymentToHolder);
                mInvoiceholder = (TextView) itemView.findViewById(R.id.invoiceTotalAmountHolder);
                mBillHolder = (TextView) itemView.findViewById(R.id.billTotalAmountHolder);
            }catch (Exception ex){ ApplicationClass.handleException(ex); }
        }
    }
}
