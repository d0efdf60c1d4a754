/*
 * Renders a mixed list of date section headers and bookings, inflating a fresh view on every
 * getView call. A section uses advance_date_view and shows only its title. A booking uses
 * booking_now when getNow is true and history_list_view otherwise. Every booking row shows a
 * trimmed pickup, local id, time, and optional notes and flight markers, and "now" rows add the
 * image, drop-off, passenger, vehicle type and a COA marker. Each booking row stores its position
 * in its tag and uses the adapter as its click listener, so onClick can read that position back
 * and open UpcomingBookingActivity with the booking id.
 */
package com.zentetec.android.Driver.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.UpcomingBookingActivity;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.DateSectionItem;
import com.zentetec.android.Driver.models.UpcomingAdapterItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UpcomingListAdapter extends ArrayAdapter<UpcomingAdapterItem> implements View.OnClickListener {

	private Context context;
	/**
	 * The same list object is handed to the ArrayAdapter superclass. getView and onClick index it
	 * directly by position.
	 */
	private ArrayList<UpcomingAdapterItem> items;
	private LayoutInflater vi;
	int j = 0;

	public UpcomingListAdapter(Context context,
							   ArrayList<UpcomingAdapterItem> items) {

		super(context, 0, items);
		try {
			this.context = context;
			this.items = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exactly one of si and booking is set, chosen by isSection. The second try block uses si
		// != null to tell the two cases apart.
		DateSectionItem si = null;
		Booking booking = null;
		boolean now = false;
		View view;
		try {

			UpcomingAdapterItem i = items.get(position);
			// A null entry gets back convertView unchanged instead of a new row.
			if (i == null)
				return convertView;
			if (i.isSection()) {
				si = (DateSectionItem) i;
				// convertView is never reused here. With a null root, the layout parameters of the
				// inflated XML root are not applied.
				view = vi.inflate(R.layout.advance_date_view,
						null);
			} else {
				booking = (Booking) i;
				now = booking.getNow();
				if (!now) {
					view = vi.inflate(
							R.layout.history_list_view, null);
				} else {
					view = vi.inflate(R.layout.booking_now, null);
				}
			}
		} catch (Exception e) {
			ApplicationClass.handleException(e);
			return convertView;
		}

		try {
			if (si != null) {
				TextView date_header = (TextView) view.findViewById(R.id.date_header);
				date_header.setText(si.title);
				return view;
			}

			// Only "now" bookings show the map image, drop-off, passenger and vehicle type
			if (now) {
				ImageView bg_image = (ImageView) view.findViewById(R.id.booking_bg_image);
				// Only an exactly empty URL falls back to the bundled dummy_map image.
				if (!"".equals(booking.getImageUrl())) {
					Picasso.with(context).load(booking.getImageUrl()).into(bg_image);
				}
				else {
					Picasso.with(context).load(R.drawable.dummy_map).into(bg_image);
				}

				String drop_off = booking.getDropOff();
				// Line breaks become spaces so the address fits on one line. "\r\n" is tried
				// first, so a CRLF pair turns into one space, not two.
				drop_off = drop_off != null ? drop_off.replaceAll(
						"\\r\\n|\\r|\\n", " ") : "";
				// For example, a 55-character address keeps its first 40 characters plus "...",
				// which gives 43 characters.
				if (drop_off.length() > 40)
					drop_off = drop_off.substring(0, 40) + "...";

				TextView dropoff_view = (TextView) view
						.findViewById(R.id.booking_drop);
				dropoff_view.setText(drop_off);
				TextView passenger_name_view = (TextView) view
						.findViewById(R.id.passenger_name);
				passenger_name_view.setText(booking.getPassengerName());
				TextView vehicle_type_view = (TextView) view
						.findViewById(R.id.vehicle_type);
				vehicle_type_view.setText(booking.getVehicleTypeName());

				// If bookingStatus is null, the exception goes to the catch below, and the partly
				// filled view is still returned.
				if (booking.bookingStatus.equals("COA")) {
					View coaView = view
							.findViewById(R.id.coa);
					coaView.setVisibility(View.VISIBLE);
				}
			}

			String pick_up = booking.getPickup();
			pick_up = pick_up != null ? pick_up.replaceAll(
					"\\r\\n|\\r|\\n", " ") : "";

			if (pick_up.length() > 40)
				pick_up = pick_up.substring(0, 40) + "...";

			TextView pickup_view = (TextView) view
					.findViewById(R.id.booking_pickup);
			pickup_view.setText(pick_up);

			Button booking_local_id = (Button) view.findViewById(R.id.booking_localid);
			booking_local_id.setText(booking.getLocalId().toString());
			TextView timeview = (TextView) view.findViewById(R.id.booking_time);
			// Keeps the characters from index 10 onward. A value shorter than 10 characters
			// throws, and the row is returned without its time.
			timeview.setText(booking.getDateTime().substring(10,booking.getDateTime().length()));

			// Only the notes indicator is made visible; the note text itself is not set here.
			if (booking.getDriverNotes()!= null && !booking.getDriverNotes().equals("")){
				TextView booking_notes = (TextView) view.findViewById(R.id.notes);
				booking_notes.setVisibility(View.VISIBLE);
			}

			// The flight label appears only when both the flight info id and the flight number are
			// present.
			if (booking.getFlightInfoId() != null && booking.getFlightNumber() != null){
				TextView flight_id = (TextView) view.findViewById(R.id.flight_id);
				flight_id.setText(booking.getFlightNumber());
				flight_id.setVisibility(View.VISIBLE);
			}

			// Section rows return before this point, so only booking rows carry a position tag and
			// the click listener.
			view.setTag(position);
			view.setFocusable(false);
			view.setClickable(true);
			view.setOnClickListener(this);

		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
		// If binding failed partway, the row is still returned with whatever fields were set
		// before the exception.
		return view;
	}

	@Override
	public void onClick(View v) {
		try {

			// Reads back the Integer position stored by getView. This works only for views that
			// went through setTag.
			int position = (Integer) v.getTag();
			UpcomingAdapterItem item = items.get(position);
			if (item == null)
				return;
			if (!item.isSection()) {
				Booking booking = (Booking) item;
				Intent in = new Intent(context, UpcomingBookingActivity.class);
				// The activity receives the booking's id under the extra key "BookingId".
				in.putExtra("BookingId", booking.id);
				context.startActivity(in);
			}
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

}
