/*
 * Lists driver statuses in a dialog, each row with a name, an image and a description taken from
 * the model's resource ids. Before reading the status list, getView moves the row position past
 * any indexes held in hiddenPositions. getItem returns the position itself, not the model.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.DriverStatusModel;

import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter {

	Context instance;
	ArrayList<DriverStatusModel> driverStatusList = new ArrayList<>();
	ArrayList<Integer> hiddenPositions = new ArrayList<>();
	private LayoutInflater layoutInflater;

	public DialogAdapter(Context instance, ArrayList<DriverStatusModel> driverStatus) {
		try {
			this.instance = instance;
			layoutInflater = LayoutInflater.from(instance);
			// The caller's list is kept by reference and replaces the empty list made at
			// declaration.
			this.driverStatusList = driverStatus;
		}catch (Exception ex){ ApplicationClass.handleException(ex); }
	}

	@Override
	public int getCount() {
		try {
			return driverStatusList.size();
		}catch (Exception ex){ ApplicationClass.handleException(ex); }
		return 0;
	}

	@Override
	public Object getItem(int i) {
		try {
			return i;
		}catch (Exception ex){ ApplicationClass.handleException(ex); }
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	static class ViewHolder {
		TextView status_name;
		TextView status_caption;
		ImageView imageView;

	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {

		ViewHolder holder;

		try {

			View itemView;
			// A new view gets no tag here; the holder is built and tagged further down for both
			// new and recycled views.
			if (currentView == null) {

				itemView = layoutInflater.inflate(R.layout.driver_status_dialog, parent, false);

			} else {
				holder = (ViewHolder) currentView.getTag();
				itemView = currentView;
			}

			// skip the hidden driver statuses: shift the position past each hidden entry
			for (Integer hiddenPosition : hiddenPositions) {
				// The shift relies on hiddenPositions being in ascending order. With hidden
				// entries 1 and 3, row 0 stays 0, row 1 becomes 2, and row 2 becomes 3 and then 4,
				// so visible rows 0, 1 and 2 read entries 0, 2 and 4.
				if (hiddenPosition <= position)
					position++;
			}

			// The holder is rebuilt and its views are looked up again on every call, so the tag
			// read for a recycled view above is replaced.
			holder = new ViewHolder();

			holder.status_name = (TextView) itemView.findViewById(R.id.status_name);
			holder.status_caption = (TextView) itemView.findViewById(R.id.status_caption);
			holder.imageView = (ImageView) itemView.findViewById(R.id.status_image);
			itemView.setTag(holder);

			DriverStatusModel data = driverStatusList.get(position);

			Context context = parent.getContext();

			// These getters return string resource ids, which are resolved against the parent's
			// context.
			holder.status_name.setText(context.getString(data.getStatusName()));
			holder.imageView.setImageResource(data.getOnlineDrawable());
			holder.status_caption.setText(context.getString(data.getStatusOnlineDescription()));

			return itemView;
		} catch (Exception ex) {
			ApplicationClass.handleException(ex);
		}

		// Reached only after an exception; it returns the recycled view unchanged, or null for a
		// new row.
		return currentView;
	}
}
