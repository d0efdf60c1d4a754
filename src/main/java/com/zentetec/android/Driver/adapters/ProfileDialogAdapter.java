/*
 * Supplies a fixed three-row list for a dialog: "Call Passenger", "Message Passenger" and
 * "Cancel", in that order. Rows are inflated from profile_communication_dialog, and a holder
 * stored in each row's tag lets recycled rows skip the lookup. getItem and getItemId both return
 * the position itself, so rows can be told apart only by index 0 to 2.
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

public class ProfileDialogAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    public ProfileDialogAdapter(Context context) {
        try {
            layoutInflater = LayoutInflater.from(context);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int getCount() {
        // Must match the switch cases 0 to 2 in getView. A higher count would leave extra rows
        // showing whatever text a recycled view last held.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View row;
            ViewHolder holder;
            if (convertView == null) {
                row = layoutInflater.inflate(R.layout.profile_communication_dialog, parent, false);
                holder = new ViewHolder();
                holder.communication_name = (TextView) row.findViewById(R.id.communication_name);

                // The tag lets a recycled convertView reuse its TextView without calling
                // findViewById again.
                row.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                row = convertView;
            }
            // The position alone picks the label. With e.g. position 1, the row reads "Message
            // Passenger".
            switch (position) {
                case 0:
                    holder.communication_name.setText("Call Passenger");
                    break;
                case 1:
                    holder.communication_name.setText("Message Passenger");
                    break;
                case 2:
                    holder.communication_name.setText("Cancel");
                    break;
            }

            return row;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            // On failure the incoming convertView is returned, which may be null on a first-time
            // call.
            return convertView;
        }
    }

     static class ViewHolder {
        TextView communication_name;
    }
}
