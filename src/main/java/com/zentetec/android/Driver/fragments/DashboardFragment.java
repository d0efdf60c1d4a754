/*
 * Loads and shows one week of the driver's booking summary through the event bus. Each request is
 * a DashboardNetworkEvents.OnLoadingStart carrying the week parameters that DateUtils builds for
 * the driver id. A RetrofitDashboardHandler registered on the bus receives it, and the answer
 * comes back to the two @Subscribe methods as OnLoaded or OnLoadingError. The fragment subscribes
 * itself in onStart, and both it and the handler leave the bus in onStop. The progress wheel is
 * shown with each request and dismissed by either result or by onStop.
 */
package com.zentetec.android.Driver.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.adapters.DashboardAdapter;
import com.zentetec.android.Driver.databinding.FragmentDashboardBinding;
import com.zentetec.android.Driver.events.DashboardNetworkEvents;
import com.zentetec.android.Driver.models.Breakdown;
import com.zentetec.android.Driver.models.DashboardStats;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitDashboardHandler;
import com.zentetec.android.Driver.utils.DateUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The driver's week, Monday to Sunday: totals, one bar per day and a row per day. The arrows move
 * a week back or forward; the week itself is kept in DateUtils.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView; both result handlers write the stats, the list and the chart
     * through it.
     */
    FragmentDashboardBinding dashboardBinding;
    RetrofitDashboardHandler retrofitDashboardHandler;
    DashboardAdapter dashboardAdapter;
    KProgressHUD progressLayout;
    /**
     * Read once in onCreateView from the app-wide mobile state and reused for the first request
     * and for every arrow tap.
     */
    private String driverId;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitDashboardHandler = new RetrofitDashboardHandler();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            dashboardBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
            driverId = ApplicationClass.mobileState.driver.id;

            // The list starts empty and is filled only by swapDataSource when a result arrives.
            dashboardAdapter = new DashboardAdapter(getActivity(), new ArrayList<Breakdown>());
            dashboardBinding.dashboardListview.setAdapter(dashboardAdapter);
            dashboardBinding.dashPrev.setOnClickListener(this);
            dashboardBinding.dashNext.setOnClickListener(this);

            // Registered before the first request so the handler receives it.
            retrofitDashboardHandler.registerToBus();
            // Must exist before requestWeek, which calls show on it. Every later result handler
            // and onStop dismiss this same instance.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // onCreateDateParams also sets the week that the arrows move from.
            requestWeek(DateUtils.onCreateDateParams(driverId));
            return dashboardBinding.getRoot();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Dashboard");

            View chatLayout = activity.findViewById(R.id.chat_layout);
            View dashboardBtn = activity.findViewById(R.id.btn_dashboard_tb);
            // Both toolbar items are hidden only when both are visible; if just one is visible,
            // neither is changed.
            if (chatLayout.getVisibility() == View.VISIBLE && dashboardBtn.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                dashboardBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Shared by the first load and both arrows, so every week request shows the wheel before the
     * event is posted.
     */
    private void requestWeek(Map<String, String> params) {
        progressLayout.show();
        GreenBusProvider.post(new DashboardNetworkEvents.OnLoadingStart(params));
    }

    @Override
    public void onClick(View v) {
        try {
            // Any other view id matches no case, so nothing is requested.
            switch (v.getId()) {
                case R.id.dash_prev:
                    // getPrevDates and getNextDates move the week held in DateUtils and return the
                    // params for the new week, so each tap steps one week from the last shown.
                    requestWeek(DateUtils.getPrevDates(driverId));
                    break;
                case R.id.dash_next:
                    requestWeek(DateUtils.getNextDates(driverId));
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onDashboardLoaded(DashboardNetworkEvents.OnLoaded event) {
        try {
            progressLayout.dismiss();
            DashboardStats stats = event.getResponse();
            // A null stats object is bound as it is.
            dashboardBinding.setDashboardStats(stats);
            // Null stats or a null breakdown both become an empty list, so the adapter, the chart
            // and the isEmpty check below never see null.
            ArrayList<Breakdown> breakdown = (stats == null || stats.getBreakdown() == null) ? new ArrayList<Breakdown>() : stats.getBreakdown();
            dashboardAdapter.swapDataSource(breakdown);
            setupChart(breakdown);
            // An empty week shows a message; a non-empty week hides any message left over from an
            // earlier week or error.
            if (breakdown.isEmpty()) {
                showEmptyView("No bookings found for the selected week.");
            } else {
                dashboardBinding.emptylinearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onDashboardError(DashboardNetworkEvents.OnLoadingError event) {
        try {
            progressLayout.dismiss();
            // Stats, list and chart are all cleared, so numbers from the previously shown week are
            // not left beside the error message.
            dashboardBinding.setDashboardStats(null);
            dashboardAdapter.swapDataSource(new ArrayList<Breakdown>());
            dashboardBinding.mpcharts.clear();
            showEmptyView("Something went wrong.Please check your internet connection and try again");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void showEmptyView(String message) {
        dashboardBinding.emptyViewText.setText(message);
        dashboardBinding.emptylinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * One bar per day of the breakdown, its height the day's commission.
     */
    private void setupChart(ArrayList<Breakdown> breakdown) {
        try {
            // With no days the chart is cleared rather than given an empty data set.
            if (breakdown.isEmpty()) {
                dashboardBinding.mpcharts.clear();
                return;
            }
            ArrayList<BarEntry> entries = new ArrayList<>();
            for (int i = 0; i < breakdown.size(); i++) {
                // The x value is the position in the breakdown, not a date, and a null commission
                // counts as 0. For commissions 12.5, null and 40 the bars are (0, 12.5), (1, 0)
                // and (2, 40).
                Double commission = breakdown.get(i).commission;
                entries.add(new BarEntry(i, commission == null ? 0f : commission.floatValue()));
            }
            BarDataSet dataSet = new BarDataSet(entries, "Earnings");
            dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.BrandGreenColour));
            dashboardBinding.mpcharts.setData(new BarData(dataSet));
            // Redraws the chart so the new data set appears at once.
            dashboardBinding.mpcharts.invalidate();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so the handler is registered again here, and again on
        // each restart after onStop unregistered it. The fragment itself subscribes only here,
        // after the first request has already been posted.
        retrofitDashboardHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            retrofitDashboardHandler.unregisterFromBus();
            // Dismissing here keeps the wheel from staying up when the fragment stops before a
            // result, because the handlers that would dismiss it are no longer subscribed.
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
