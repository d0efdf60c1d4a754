/*
 * Shows the commission breakdown for one booking passed in as a parcelable argument. onCreateView
 * shows a progress wheel and posts a loading-start event with the booking id on the event bus. The
 * fragment listens on that bus while started, between onStart and onStop, for a loaded or an error
 * event. A loaded event fills the header, the mileage list and four money amounts; an error closes
 * the wheel and shows a warning alert. The static network handler is registered in onCreate and
 * again in onCreateView, and is unregistered with the fragment in onStop.
 */
package com.zentetec.android.Driver.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.adapters.MileageBreakdownAdapter;
import com.zentetec.android.Driver.events.HistoryNetworkEvents;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.DriverPaymentBreakdown;
import com.zentetec.android.Driver.models.MileageBreakdown;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitHistoryHandler;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class HistoryCommissionDetail extends Fragment {
	private View view;
	private Booking booking;
	static RetrofitHistoryHandler retrofitHandler;
	/**
	 * Created in onCreateView and dismissed by both bus handlers once a reply arrives.
	 */
	KProgressHUD progressLayout;
	/**
	 * Stores the booking under the "booking" key that onCreate reads back; if that fails, the
	 * error is handled and the fragment is returned without arguments.
	 */
	public static HistoryCommissionDetail newInstance(Booking booking) {
		HistoryCommissionDetail fragment = new HistoryCommissionDetail();
		try {

			Bundle args = new Bundle();
			args.putParcelable("booking", booking);
			fragment.setArguments(args);
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The handler is static, so every instance shares it; each onCreate replaces it,
			// onCreateView registers it before each request, and onStop unregisters it.
			retrofitHandler = new RetrofitHistoryHandler();
			retrofitHandler.registerToBus();
			// With no arguments the booking stays null, so booking.getId() in onCreateView throws,
			// the exception is handled, and no loading event is posted.
			if (getArguments() != null) {
				booking = getArguments().getParcelable("booking");
			}
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Inflate the layout for this fragment
			view = inflater.inflate(R.layout.fragment_commission_breakdown, container, false);

			progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);

			progressLayout.show();
			// Registered again here: onStop unregistered it if the view is rebuilt from the back stack.
			retrofitHandler.registerToBus();
			// Posted only after the handler is registered again, keyed by the booking id.
			GreenBusProvider.post(new HistoryNetworkEvents.OnHistoryCommissionLoadingStart(booking.getId()));

			// Set title
			TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
			if (title != null) {
				title.setText("Payment Breakdown");
			}

		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
		// Null if inflation threw, since the view field is only set by a successful inflate.
		return view;
	}

	@Subscribe
	public void OnHistoryCommissionOnLoaded(HistoryNetworkEvents.OnHistoryCommissionOnLoaded event) {
		try {
			setupView(event.getResponse());
			progressLayout.dismiss();
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	@Subscribe
	public void onHistoryCommissionLoadingError(HistoryNetworkEvents.OnHistoryCommissionLoadingError event) {
		try {
			progressLayout.dismiss();
			// The empty closure means closing the alert does nothing more.
			SweetAlertUtils.showAlert(getActivity(), "Unable to retrive the Data", "Something went wrong. Please check your internet connection and try again", "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
				@Override
				public void exec() {

				}
			});
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	public void setupView(DriverPaymentBreakdown breakdown) {
		try {
			TextView headerDate = (TextView) view.findViewById(R.id.header_date);
			headerDate.setText(booking.getDateTime());

			TextView headerId = (TextView) view.findViewById(R.id.header_localid);
			headerId.setText("Booking #" + booking.getLocalId());

			TextView distanceTextview = (TextView) view.findViewById(R.id.distance);
			distanceTextview.setText(breakdown.BookingDistance + " mi.");


			// Each double is rounded half-up to two places, so 1.234 becomes 1.23 and 0.005
			// becomes 0.01.
			BigDecimal comm = BigDecimal.valueOf(breakdown.ExtrasCommission.doubleValue()).setScale(2, RoundingMode.HALF_UP);
			BigDecimal waiting = BigDecimal.valueOf(breakdown.WaitingCommission.doubleValue()).setScale(2, RoundingMode.HALF_UP);
			BigDecimal journey = BigDecimal.valueOf(breakdown.JourneyCommission.doubleValue()).setScale(2, RoundingMode.HALF_UP);

			// The total adds the rounded parts, so it matches the lines shown: 1.23 + 0.01 + 10.00
			// gives 11.24.
			BigDecimal total = comm.add(waiting).add(journey);

			// A null list becomes empty so the manual case can clear and add to it and the adapter
			// gets a list.
			if (breakdown.Workings == null) {
				breakdown.Workings = new ArrayList<>();
			}

			// A manually priced booking replaces any mileage rows with one "Manual Commission" row
			// carrying the rounded journey amount.
			if (breakdown.ManuallyPriced) {
				breakdown.Workings.clear();
				breakdown.Workings.add(new MileageBreakdown("Manual Commission", Double.valueOf(journey.doubleValue())));
			}

			view.findViewById(R.id.MileageView).setVisibility(View.VISIBLE);
			RecyclerView breakdownRecyclerView = (RecyclerView) view.findViewById(R.id.breakdownRecyclerView);
			breakdownRecyclerView.setAdapter(new MileageBreakdownAdapter(getActivity(), breakdown.Workings));
			LinearLayoutManager llm = new LinearLayoutManager(getActivity());
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			breakdownRecyclerView.setLayoutManager(llm);

			TextView driverCommision = (TextView) view.findViewById(R.id.driver_commission);
			// A BigDecimal with scale 2 always prints two decimals, so 10 shows as "£10.00".
			driverCommision.setText("£" + journey);

			TextView extra = (TextView) view.findViewById(R.id.extra_commision);
			extra.setText("£" + comm);

			TextView waitingCommission = (TextView) view.findViewById(R.id.waiting_commision);
			waitingCommission.setText("£" + waiting);

			TextView totalCommission = (TextView) view.findViewById(R.id.total_commission);
			totalCommission.setText("£" + total);

		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	@Override
	public void onStart() {
		try {
			super.onStart();
			// Registered here and unregistered in onStop, so replies posted while the fragment is
			// stopped are not received.
			GreenBusProvider.register(this);
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	/*
	 * Unregistering this fragment and the network handler from the bus
	 */
	@Override
	public void onStop() {
		try {
			super.onStop();
			GreenBusProvider.unregister(this);
			// The static handler is null until the first onCreate sets it.
			if (retrofitHandler != null) {
				retrofitHandler.unregisterFromBus();
			}
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

}
