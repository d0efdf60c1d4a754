/*
 * Lists a driver's earnings for a chosen month, with a horizontal month strip and two year buttons
 * to pick the period. Each selection shows a progress HUD, builds OData-style query options
 * through buildQueryParams, and posts them on the GreenBus as an OnLoadingStart event. Results
 * come back as OnLoaded or OnLoadingError events, which replace the payment list or show an error
 * in the empty view, and then dismiss the HUD. onCreate registers this fragment on the bus and
 * computes the default date ranges that onCreateView's first request and the year buttons reuse.
 * onDestroy unregisters the fragment and the earnings handler, then nulls the fields.
 */
package com.zentetec.android.Driver.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.adapters.AccountRecyclerAdapter;
import com.zentetec.android.Driver.adapters.MonthsRecyclerAdapter;
import com.zentetec.android.Driver.events.EarningNetworkEvents;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.DriverPayment;
import com.zentetec.android.Driver.models.EarningMonthModel;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitEarningHandler;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.DateUtils;
import com.zentetec.android.Driver.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.zentetec.android.Driver.utils.RecyclerComponents.MonthRecyclerTouchListners;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

/**
 * A simple {@link Fragment} subclass.
 */
public class AccountsFragment extends Fragment implements View.OnClickListener {


    /**
     * Year toggle buttons; onClick reloads the matching year's months and highlights the pressed
     * one.
     */
    Button previousYear;
    Button currentYear;
    RecyclerView monthRecyclerview;
    RecyclerView accountsRecycelrView;
    LinearLayoutManager monthsLayoutManager;
    private String driverId;
    /**
     * Earnings network handler, created in onCreate, registered to the bus in onCreateView and
     * unregistered in onDestroy.
     */
    RetrofitEarningHandler retrofitdriverPaymenthandler;
    LinearLayout emptyViewLinearLayout;
    MonthsRecyclerAdapter monthsRecyclerAdapter;
    ArrayList<EarningMonthModel> monthsList;
    /**
     * Payments on screen; each OnLoaded replaces the whole list, and the row click listener reads
     * it at click time to find the tapped payment's id.
     */
    ArrayList<DriverPayment> driverPaymentsList;
    AccountRecyclerAdapter accountRecyclerAdapter;

    /**
     * Default range for the current-year view: first to last day of the current month, as ISO
     * strings with a Z suffix.
     */
    String intialRequestFrom;
    String intialRequestTo;

    /**
     * Default range for the previous-year button: all of December of last year.
     */
    String prevIntialRequestFrom;
    String prevInitialRequestTo;

    private View view;
    KProgressHUD acProgressLayout;
    /**
     * From DateUtils.getYearForAccounts; index 0 labels the current-year button and index 1 the
     * previous-year button.
     */
    Integer[] years;

    public static AccountsFragment newInstance() {
        return new AccountsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            if (retrofitdriverPaymenthandler == null)
                retrofitdriverPaymenthandler = new RetrofitEarningHandler();

            // Registering before any request is posted lets the @Subscribe methods below receive
            // the replies.
            GreenBusProvider.register(this);
            years = DateUtils.getYearForAccounts();
            driverPaymentsList = new ArrayList<>();

            String currentDate = LocalDate.now().toString(); //yyyy-MM-dd
            // LocalDate.toString gives yyyy-MM-dd for four-digit years, so the first 8 characters
            // are the year-month prefix with its trailing hyphen.
            String currentMonthPrefix = currentDate.substring(0,8); //yyyy-MM-

            String previousDate = LocalDate.now().minusYears(1).toString();
            String previousYearPrefix = previousDate.substring(0,5); //yyyy-
            // Appending "12-01" to last year's prefix parses to the first of December, used here
            // only to read that month's length.
            LocalDate previousDecember = LocalDate.parse(previousYearPrefix + "12-01"); //December of the previous year

            String initialPreviousMonthLength = String.valueOf(previousDecember.getMonth().minLength()); //December has 31 days
            prevIntialRequestFrom = previousYearPrefix + "12-01T00:00:00.000Z";
            // With December's 31 days, the range runs from ...-12-01T00:00:00.000Z to
            // ...-12-31T23:59:59.000Z of last year.
            prevInitialRequestTo = previousYearPrefix + "12-" + initialPreviousMonthLength + "T23:59:59.000Z";

            String intialCurrentMonthLength = String.valueOf(LocalDate.now().lengthOfMonth()); //number of days in the current month
            intialRequestFrom = currentMonthPrefix + "01T00:00:00.000Z"; //by default the current month
            // Example: in a 30-day month intialRequestTo ends in -30T23:59:59.000Z, so the range
            // covers the whole month through its last second.
            intialRequestTo = LocalDate.now().toString().substring(0,8) + intialCurrentMonthLength + "T23:59:59.000Z"; //by default current month.


        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {

            // Runs first so driverId is set before buildQueryParams puts it into the initial
            // filter.
            checkMobileState();

            // Month entries for the current year; the same list becomes the adapter's data in
            // setupMonthsRecyclerView.
            monthsList = DateUtils.getMonthForEarnings(String.valueOf(LocalDate.now().getYear()));

            view = inflater.inflate(R.layout.fragment_accounts, container, false);
            // The handler joins the bus before the first OnLoadingStart is posted just below.
            retrofitdriverPaymenthandler.registerToBus();

            emptyViewLinearLayout = (LinearLayout) view.findViewById(R.id.emptylinearLayout);
            acProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            acProgressLayout.show();
            // Initial request for the current month; whichever result event arrives dismisses the
            // HUD shown above.
            GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(
                    intialRequestFrom, intialRequestTo)));

            setupYears(view);
            setupAccountsRecyclerView(view);
            setupMonthsRecyclerView(view);
            return view;

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        return null;

    }

    //without a mobile state the user has to log in again, so the app is restarted
    private void checkMobileState() {

        // With no session state, the alert's Confirm action launches the app's launch intent with
        // FLAG_ACTIVITY_CLEAR_TOP and then ends the process with System.exit(1); driverId is not
        // set in that branch.
        if (ApplicationClass.mobileState == null) {

            SweetAlertUtils.showAlert(getActivity(),
                    "Session Expired",
                    "Please press confirm to login again",
                    "Confirm",
                    SweetAlertUtils.AlertType.FAIL,
                    new Closure() {
                        @Override
                        public void exec() {
                            Context context = getActivity().getBaseContext();
                            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);
                            System.exit(1);
                        }
                    });
        } else {

            // The driver id that buildQueryParams places in every $filter.
            driverId = ApplicationClass.mobileState.driver.id;


        }
    }

    public void setupYears(View view) {

        try {

            previousYear = (Button) view.findViewById(R.id.previousYearAccounts);
            currentYear = (Button) view.findViewById(R.id.currentYearAccounts);

            currentYear.setText(String.valueOf(years[0]));
            previousYear.setText(String.valueOf(years[1]));

            previousYear.setOnClickListener(this);
            currentYear.setOnClickListener(this);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }


    }


    private void setupMonthsRecyclerView(View view) {

        try {

            monthRecyclerview = (RecyclerView) view.findViewById(R.id.monthsRecyclerViewAccounts);
            monthRecyclerview.setHasFixedSize(true);
            monthsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            monthRecyclerview.setLayoutManager(monthsLayoutManager);

            monthsRecyclerAdapter = new MonthsRecyclerAdapter(monthsList, getActivity());
            monthRecyclerview.setAdapter(monthsRecyclerAdapter);

            // The selection starts at position 0; taps in the listener below move it.
            monthsRecyclerAdapter.selectedItem = 0;

            monthRecyclerview.addOnItemTouchListener(new MonthRecyclerTouchListners(getActivity(), monthRecyclerview, new MonthRecyclerTouchListners.MonthClickListner() {
                @Override
                public void onClick(View view, int position) {

                    // A tap records the month as selected, requests that month's From/To range
                    // from its model, and notifyDataSetChanged redraws the strip so the highlight
                    // moves.
                    monthsRecyclerAdapter.selectedItem = position;
                    monthRecyclerview.scrollToPosition(position);

                    Map map = buildQueryParams(monthsList.get(position).getMonthForRequestFrom(),
                            monthsList.get(position).getMonthForRequestTo());
                    acProgressLayout.show();
                    GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(map));
                    monthsRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));


            // Scrolls to the index equal to the current month number (1 to 12), for example
            // position 5 in May, independent of selectedItem.
            monthRecyclerview.scrollToPosition(LocalDate.now().getMonthValue());//value is where you want to scroll to


        } catch (Exception e) {

            ApplicationClass.handleException(e);
        }


    }


    private void setupAccountsRecyclerView(View view) {

        try {

            accountsRecycelrView = (RecyclerView) view.findViewById(R.id.accountsRecyclerView);
            accountsRecycelrView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Starts with the empty list created in onCreate; each OnLoaded swaps in a new
            // adapter.
            accountRecyclerAdapter = new AccountRecyclerAdapter(driverPaymentsList, getActivity());
            accountsRecycelrView.setAdapter(accountRecyclerAdapter);
            accountsRecycelrView.setItemAnimator(new DefaultItemAnimator());
            accountsRecycelrView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            accountsRecycelrView.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(), accountsRecycelrView,
                    new HistoryRecyclerTouchListners.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The list field is read at click time, so the position indexes the
                            // latest OnLoaded list; the detail fragment gets that payment's id and
                            // the tag "earningDetailFrag".
                            CommonUtils.showFragmentByAddingTOBS(EarningDetailFragment.newInstance(driverPaymentsList.get(position).getId()),
                                    "earningDetailFrag", getActivity());
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));

        } catch (Exception e) {

            ApplicationClass.handleException(e);
        }
    }


    @Subscribe
    public void onDriverPaymentLoaded(EarningNetworkEvents.OnLoaded event) {

        try {
            // This response becomes the list the click listener reads, so it stays in step with
            // the adapter swapped in below.
            driverPaymentsList = event.getResponse();

            // An empty result shows the empty view with a no-earnings message in place of the
            // list; otherwise the list is shown and the empty view hidden.
            if (driverPaymentsList.isEmpty()) {

                emptyViewLinearLayout.setVisibility(View.VISIBLE);
                TextView emptyView = (TextView) getActivity().findViewById(R.id.emptyViewText);
                emptyView.setText("No Earnings found for the selected period.");
                accountsRecycelrView.setVisibility(View.GONE);

            } else {

                accountsRecycelrView.setVisibility(View.VISIBLE);
                emptyViewLinearLayout.setVisibility(View.GONE);
            }

            accountRecyclerAdapter = new AccountRecyclerAdapter(driverPaymentsList, getActivity());

            // swapAdapter with true removes and recycles the old adapter's views instead of
            // keeping them in the view pool.
            accountsRecycelrView.swapAdapter(accountRecyclerAdapter, true);
            acProgressLayout.dismiss();

        } catch (Exception e) {

            ApplicationClass.handleException(e);
        }

    }


    @Subscribe
    public void onDriverPaymentsError(EarningNetworkEvents.OnLoadingError event) {

        try {

            // A failed load leaves the adapter's previous data in place but hides the list behind
            // the error message.
            TextView emptyView = (TextView) getActivity().findViewById(R.id.emptyViewText);
            emptyView.setText("Something went wrong.Please check your internet connection and try again");
            emptyViewLinearLayout.setVisibility(View.VISIBLE);
            accountsRecycelrView.setVisibility(View.GONE);
            acProgressLayout.dismiss();

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            super.onActivityCreated(savedInstanceState);

            FragmentActivity activity = getActivity();

            TextView toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("Earnings");

            View chat_layout = activity.findViewById(R.id.chat_layout);

            //initially hide the chat layout and the dashboard button
            Button btn_chat_tb = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button btn_dashboard_tb = (Button) activity.findViewById(R.id.btn_dashboard_tb);

            // Both are hidden only when both are visible; if either is already hidden, nothing
            // changes.
            if ((chat_layout.getVisibility() == View.VISIBLE) && (btn_dashboard_tb.getVisibility() == View.VISIBLE)) {

                chat_layout.setVisibility(View.GONE);
                btn_dashboard_tb.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);

        }

    }


    @Override
    public void onClick(View v) {

        try {

            // Both branches show the HUD and reload the month strip for the chosen year. They
            // reset the selection to position 0 and scroll there, then clear both buttons before
            // highlighting the pressed one.
            switch (v.getId()) {
                case R.id.currentYearAccounts:
                    acProgressLayout.show();
                    // The current year reuses the current-month range computed in onCreate.
                    monthsRecyclerAdapter.swap(DateUtils.getMonthForEarnings(String.valueOf(years[0])));
                    GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(
                            intialRequestFrom, intialRequestTo)));
                    monthsRecyclerAdapter.selectedItem = 0;
                    monthRecyclerview.scrollToPosition(0); //value is where you want to scroll to
                    makeBtnTransparent();
                    setBtnBackground(currentYear);
                    break;

                case R.id.previousYearAccounts:
                    acProgressLayout.show();
                    // The previous year requests last year's December range from onCreate.
                    GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(
                            prevIntialRequestFrom, prevInitialRequestTo)));
                    monthsRecyclerAdapter.swap(DateUtils.getMonthForEarnings(String.valueOf(years[1])));
                    monthsRecyclerAdapter.selectedItem = 0;
                    monthRecyclerview.scrollToPosition(0);   //value is where you want to scroll to
                    makeBtnTransparent();
                    setBtnBackground(previousYear);
                    break;

            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void setBtnBackground(Button Btn) {

        try {

            // makeBtnTransparent runs before this in onClick, so only the pressed button ends up
            // with the highlight drawable.
            Btn.setBackground(getResources().getDrawable(R.drawable.year_month_background));

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    private void makeBtnTransparent() {

        try {

            currentYear.setBackground(getResources().getDrawable(R.color.transparent));
            previousYear.setBackground(getResources().getDrawable(R.color.transparent));

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    /**
     * Builds three OData-style options. $filter keeps this driver's payments whose PaymentTo lies
     * between the two bounds, with both ends included through ge and le. $expand pulls in Bill and
     * Invoice, and $select limits the fields to the ids, payment dates and the two TotalAmount
     * values. The map is created before the try, so the caller always gets a map back, even after
     * an exception.
     */
    private Map<String, String> buildQueryParams(String monthPayementFrom, String monthPaymentTo) {

        Map<String, String> params = new HashMap<>();

        try {

            String expand = "Bill,Invoice";
            String filter = "DriverId eq guid'" + driverId + "' and PaymentTo ge datetimeoffset'" + monthPayementFrom + "' and PaymentTo le datetimeoffset'" + monthPaymentTo + "'";
            String select = "Id,DriverId,PaymentFrom,PaymentTo,Bill/TotalAmount,Invoice/TotalAmount";


            params.put("$expand", expand);
            params.put("$filter", filter);
            params.put("$select", select);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        return params;

    }


    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onPause() {

        try {
            super.onPause();
            // Hides the HUD whenever the fragment pauses so it does not stay over the next screen.
            acProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);

        }

    }

    @Override
    public void onStop() {

        try {

            super.onStop();

        } catch (Exception e) {
            ApplicationClass.handleException(e);

        }

    }


    @Override
    public void onDestroy() {

        try {

            super.onDestroy();
            // Unregistering stops bus events from reaching the destroyed fragment; the handler is
            // unregistered before clearMemory nulls its reference.
            GreenBusProvider.unregister(this);
            if (retrofitdriverPaymenthandler != null)
                retrofitdriverPaymenthandler.unregisterFromBus();
            clearMemory();

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }


    }


    private void clearMemory() {

        // Nulls views, adapters, lists, the handler and the request ranges so the destroyed
        // fragment holds none of them.
        previousYear = null;
        currentYear = null;
        monthRecyclerview = null;
        accountsRecycelrView = null;
        monthsLayoutManager = null;
        retrofitdriverPaymenthandler = null;
        emptyViewLinearLayout = null;
        monthsRecyclerAdapter = null;
        monthsList = null;
        driverPaymentsList = null;
        accountRecyclerAdapter = null;
        intialRequestFrom = null;
        intialRequestTo = null;
        prevIntialRequestFrom = null;
        prevInitialRequestTo = null;
        view = null;
        acProgressLayout = null;

    }


}
