/*
 * Fills a ListView with daily breakdown rows that show a date, a booking count and a commission.
 * The adapter keeps the caller's list itself, not a copy. swapDataSource replaces that reference
 * and calls notifyDataSetChanged so the rows are redrawn. getView reuses recycled rows through a
 * ViewHolder stored in each view's tag.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.Breakdown;

import java.util.ArrayList;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class DashboardAdapter extends BaseAdapter {

	private Context instance;
	private ArrayList<Breakdown> listdata;

	public DashboardAdapter(Context instance, ArrayList<Breakdown> listdata) {
		try {
			this.instance = instance;
			this.listdata = listdata;
		}catch (Exception ex){ ApplicationClass.handleException(ex); }
	}

	public void swapDataSource(ArrayList<Breakdown> newdata) {
		try {
			this.listdata = newdata;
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
		TextView date, booking, earning;
	}

	@Override
	public View getView(int i, View currentView, ViewGroup parent) {

		ViewHolder holder;
		View itemView = currentView;

		try {
			if (currentView == null) {
				itemView = LayoutInflater.from(instance).inflate(R.layout.dashboard_listview, parent, false);
				holder = new ViewHolder();
				holder.date = (TextView) itemView.findViewById(R.id.listview_date);
				holder.booking = (TextView) itemView.findViewById(R.id.listview_booking);
				holder.earning = (TextView) itemView.findViewById(R.id.listview_earning);
				itemView.setTag(holder);
			} else {
				// Every view this method inflates is tagged with a ViewHolder, so a recycled view
				// is expected to carry one.
				holder = (ViewHolder) currentView.getTag();
			}

			Breakdown dashboard = listdata.get(i);

			// Only the first ten characters are parsed, which is the yyyy-MM-dd part of a longer
			// timestamp, because LocalDate.parse rejects a time part; a shorter or differently
			// shaped string throws, and the row keeps whatever the recycled view showed before.
			LocalDate date = LocalDate.parse(dashboard.getDate().substring(0, 10));

			String dateStr = date.format(DateTimeFormatter.ofPattern("EEE dd/MM"));

			holder.date.setText(dateStr);
			holder.booking.setText(dashboard.getCount().toString());
			// The commission already comes as text from the model, so only the pound sign is added
			// here.
			holder.earning.setText("£" + dashboard.getCommissionString());
		}catch (Exception ex){ ApplicationClass.handleException(ex); }

		return itemView;
	}

}
