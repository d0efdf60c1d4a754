/*
 * Shows one driver payment's details, fetched over the event bus. The payment id read from the
 * arguments in onCreate goes out in an OnEarningDetailLoadingStart event posted from onCreateView,
 * with the RetrofitEarningHandler registered just before. The answer reaches onEarningDetailLoaded
 * or onEarningDetailError, which dismiss the progress wheel and then either bind the detail or
 * show a message. The fragment joins the bus in onStart and leaves it, together with the handler,
 * in onStop.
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
import com.zentetec.android.Driver.databinding.FragmentEarningDetailBinding;
import com.zentetec.android.Driver.events.EarningNetworkEvents;
import com.zentetec.android.Driver.models.EarningDetail;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitEarningHandler;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * One driver payment, opened from the earnings list. View PDF opens the payment's PDF page.
 */
public class EarningDetailFragment extends Fragment {

    /**
     * Used both for the detail request and for the PDF page, so both refer to the same payment. It
     * stays null when the fragment has no arguments.
     */
    private String driverPaymentId;
    FragmentEarningDetailBinding earningDetailBinding;
    RetrofitEarningHandler retrofitEarningHandler;
    KProgressHUD progressLayout;

    /**
     * The payment id travels in the arguments under "DriverPaymentId".
     */
    public static EarningDetailFragment newInstance(String driverPaymentId) {
        EarningDetailFragment fragment = new EarningDetailFragment();
        try {
            Bundle args = new Bundle();
            args.putString("DriverPaymentId", driverPaymentId);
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
            retrofitEarningHandler = new RetrofitEarningHandler();
            if (getArguments() != null) {
                driverPaymentId = getArguments().getString("DriverPaymentId");
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            earningDetailBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_earning_detail, container, false);
            earningDetailBinding.earningDetailPdfBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, after onCreate has set it. The PDF fragment
                    // is shown through CommonUtils under the tag "earningPdfFrag".
                    CommonUtils.showFragmentByAddingTOBS(WebViewFragment.newInstance(driverPaymentId), "earningPdfFrag", getActivity());
                }
            });

            // Registered before the request so the handler receives it.
            retrofitEarningHandler.registerToBus();
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // Shown before the post so it is up while the request runs; only the two result
            // handlers and onStop dismiss it.
            progressLayout.show();
            // The request key is "driverPaymentId" with a lower-case first letter, unlike the
            // "DriverPaymentId" argument key; the two are separate names.
            Map<String, String> params = new HashMap<>();
            params.put("driverPaymentId", driverPaymentId);
            GreenBusProvider.post(new EarningNetworkEvents.OnEarningDetailLoadingStart(params));
            return earningDetailBinding.getRoot();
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
            toolbarTitle.setText("Payment Detail");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onEarningDetailLoaded(EarningNetworkEvents.OnEarningDetailLoaded event) {
        try {
            progressLayout.dismiss();
            ArrayList<EarningDetail> details = event.getResponse();
            // A null or empty list shows the message instead of details. Otherwise only the first
            // entry is bound, and any further entries are ignored.
            if (details == null || details.isEmpty()) {
                showEmptyText("No details found for this payment.");
            } else {
                // Hides a message that an earlier error may have left visible.
                earningDetailBinding.earningDetailEmptyText.setVisibility(View.GONE);
                earningDetailBinding.setEarningDetail(details.get(0));
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onEarningDetailError(EarningNetworkEvents.OnEarningDetailLoadingError event) {
        try {
            progressLayout.dismiss();
            // The binding is not cleared, so any detail bound earlier stays bound.
            showEmptyText("Something went wrong.Please check your internet connection and try again");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void showEmptyText(String message) {
        earningDetailBinding.earningDetailEmptyText.setText(message);
        earningDetailBinding.earningDetailEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the handler is registered a second time here, and again on
        // each restart after onStop unregistered it.
        retrofitEarningHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            retrofitEarningHandler.unregisterFromBus();
            // Dismissing here keeps the wheel from staying up when the fragment stops before a
            // result, because the result handlers are no longer subscribed.
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
