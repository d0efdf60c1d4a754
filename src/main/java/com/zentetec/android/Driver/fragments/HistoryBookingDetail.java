/*
 * Shows a past booking in two steps. The Booking passed in the arguments is bound at once in
 * onCreateView, and a detail request for its id is posted on the event bus, with
 * RetrofitHistoryHandler registered just before. onBookingDetailLoaded swaps in the returned
 * booking, while onBookingDetailError leaves the first one showing and raises an alert. The
 * fragment subscribes in onStart and leaves the bus, together with the handler, in onStop, which
 * also dismisses the progress wheel.
 */
package com.zentetec.android.Driver.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.databinding.FragmentHistoryBookingDetailBinding;
import com.zentetec.android.Driver.events.HistoryNetworkEvents;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitHistoryHandler;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * One past booking, opened from the history list. The row's booking shows at once and is replaced
 * by the full booking when it arrives; Payment Breakdown opens HistoryCommissionDetail.
 */
public class HistoryBookingDetail extends Fragment {

    /**
     * Starts as the argument booking and is replaced by each non-null detail result; each change
     * is bound at once, so the field matches what is on screen.
     */
    private Booking booking;
    FragmentHistoryBookingDetailBinding bookingDetailBinding;
    RetrofitHistoryHandler retrofitHandler;
    KProgressHUD progressLayout;

    /**
     * The booking travels in the arguments under "booking", as for HistoryCommissionDetail.
     */
    public static HistoryBookingDetail newInstance(Booking booking) {
        HistoryBookingDetail fragment = new HistoryBookingDetail();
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitHandler = new RetrofitHistoryHandler();
            if (getArguments() != null) {
                booking = getArguments().getParcelable("booking");
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            bookingDetailBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_history_booking_detail, container, false);
            bookingDetailBinding.setBookingDetails(booking);
            bookingDetailBinding.paymentBreakdownBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so once the detail result has arrived, the
                    // full booking is passed on instead of the list row's booking.
                    CommonUtils.showFragmentByAddingTOBS(HistoryCommissionDetail.newInstance(booking), "commissionDetailFrag", getActivity());
                }
            });

            // Registered before the request so the handler receives it.
            retrofitHandler.registerToBus();
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            progressLayout.show();
            // With no arguments the booking is null and getId throws here. The catch reports it,
            // and the fragment gets no view.
            GreenBusProvider.post(new HistoryNetworkEvents.onBookingDetailLoadingStart(booking.getId()));
            return bookingDetailBinding.getRoot();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Booking Detail");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onBookingDetailLoaded(HistoryNetworkEvents.OnBookingDetailLoaded event) {
        try {
            progressLayout.dismiss();
            // A null response keeps the booking already bound.
            if (event.getResponse() != null) {
                booking = event.getResponse();
                bookingDetailBinding.setBookingDetails(booking);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onBookingDetailError(HistoryNetworkEvents.OnBookingDetailError event) {
        try {
            progressLayout.dismiss();
            // A WARN alert whose close callback does nothing; the booking already bound stays on
            // screen.
            SweetAlertUtils.showAlert(getActivity(), "Unable to retrive the Data", "Something went wrong. Please check your internet connection and try again", "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
                @Override
                public void exec() {

                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the handler is registered a second time here, and again on
        // each restart after onStop unregistered it.
        retrofitHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            retrofitHandler.unregisterFromBus();
            // Dismissing here keeps the wheel from staying up when the fragment stops before a
            // result, because the result handlers are no longer subscribed.
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
