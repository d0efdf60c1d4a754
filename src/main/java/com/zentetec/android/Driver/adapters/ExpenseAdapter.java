/*
 * Lists expenses in a ListView, each row showing the expense name, an approval label with a
 * matching background, and the driver amount in pounds. The adapter owns a private copy of the
 * expenses: the constructor and addData both clear it and copy in the given list. Approved is a
 * three-state Boolean. getExpenseStatus and getStatusBackground map its null, true and false cases
 * in the same order, so the label and its background always agree.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.Expense;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ExpenseAdapter extends BaseAdapter {

	private Context instance;
	private ArrayList<Expense> listdata = new ArrayList<>();

	public ExpenseAdapter(Context instance, ArrayList<Expense> listdata) {
		try {
			this.instance = instance;
			this.listdata.clear();
			this.listdata.addAll(listdata);
		}catch (Exception ex){
			ApplicationClass.handleException(ex);
		}
	}

	/**
	 * Replaces the data rather than appending to it, because the list is cleared first; an empty
	 * newdata leaves no rows.
	 */
	public void addData(ArrayList<Expense> newdata){
		try {
			this.listdata.clear();
			this.listdata.addAll(newdata);
			this.notifyDataSetChanged();
		}catch (Exception ex){ ApplicationClass.handleException(ex); }
	}

	@Override
	public int getCount() {
		try {
			return listdata.size();
		}catch (Exception ex){ ApplicationClass.handleException(ex); }
		return 0;
	}

	@Override
	public Object getItem(int i) {
		try {
			return listdata.get(i);
		}catch (Exception ex){ ApplicationClass.handleException(ex); }
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	static class ViewHolder {
		TextView date, earning, mExpenseStatus;
		Button notes;
	}

	// RETURNS THE LABEL FOR THE EXPENSE STATUS
	public String getExpenseStatus(Boolean approved){

		// Null means not yet decided. It is checked first because unboxing a null Boolean in the
		// test below would throw.
		if (approved==null)
			return "Pending";

		if (approved) {
			return "Approved";
		}else{
			return "Declined";
		}
	}

	/**
	 * Returns a drawable resource id, which getView resolves with ContextCompat.getDrawable: null
	 * gives the orange background, true the green shape and false the notes background.
	 */
	public int getStatusBackground(Boolean approved){

		int color;
		if (approved==null)
			color = R.drawable.orange_background;
		else {
			if (approved) {
				color = R.drawable.rounded_btn_green;
			} else {
				color = R.drawable.notes_booking_background;
			}
		}

		return color;
	}

	@Override
	public View getView(int i, View layout, ViewGroup viewgroup) {

		ViewHolder holder;
		View itemView = layout;

		try {
			if (layout != null) {
				holder = (ViewHolder) layout.getTag();
			} else {
				itemView = LayoutInflater.from(instance).inflate(R.layout.expense_listview, viewgroup, false);

				holder = new ViewHolder();
				holder.date = (TextView) itemView.findViewById(R.id.listview_date);
				holder.notes = (Button) itemView.findViewById(R.id.info_button);
				holder.earning = (TextView) itemView.findViewById(R.id.listview_earning);
				holder.mExpenseStatus = (TextView) itemView.findViewById(R.id.expense_status_label);
				itemView.setTag(holder);
			}

			Expense mExpense = listdata.get(i);
			holder.date.setText(mExpense.ExpenseName);
			holder.mExpenseStatus.setText(getExpenseStatus(listdata.get(i).Approved));
			// The label and its background both read Approved from the same expense, so they
			// change together.
			holder.mExpenseStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), getStatusBackground(listdata.get(i).Approved)));

			if (mExpense.DriverAmount != null) {
				// BigDecimal.valueOf rounds the double's shortest decimal form, so 2.675 shows as
				// £2.68 rather than its binary value's £2.67.
				BigDecimal bd = BigDecimal.valueOf(mExpense.DriverAmount);
				// A scale of 2 pads as well as rounds, so 12.5 shows as £12.50.
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				holder.earning.setText("£" + bd);
			}else{
				// A missing amount shows a placeholder instead of throwing when it is unboxed.
				holder.earning.setText("...");
			}

		}catch (Exception ex){ ApplicationClass.handleException(ex); }

		return itemView;
	}
}
