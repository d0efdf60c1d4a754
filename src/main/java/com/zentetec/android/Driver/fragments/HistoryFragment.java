/*
 * Shows the current driver's completed bookings for one chosen day, with a bookings count and an
 * earnings total above the list. Year buttons, a horizontal month strip and a date strip pick the
 * day. Each pick turns a date into OData query parameters in createHistoryParams and posts an
 * OnLoadingStart event on the GreenBus. Results arrive as OnLoaded or OnLoadingError events in the
 * @Subscribe methods, which switch the list and summary views on or off. The fragment joins the
 * bus in onCreate, registers a RetrofitHistoryHandler in onCreateView, and in onDestroy
 * unregisters both before dropping every reference.
 */
package com.zentetec.android.Driver.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.zentetec.android.Driver.adapters.DatesRecyclerAdapter;
import com.zentetec.android.Driver.adapters.HistoryListRecyclerAdapter;
import com.zentetec.android.Driver.adapters.MonthsRecyclerAdapter;
import com.zentetec.android.Driver.customViews.holders.MyCustomLayoutManager;
import com.zentetec.android.Driver.databinding.FragmentHistoryBinding;
import com.zentetec.android.Driver.events.HistoryNetworkEvents;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.EarningMonthModel;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitHistoryHandler;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.DateUtils;
import com.zentetec.android.Driver.utils.HistoryComparator;
import com.zentetec.android.Driver.utils.RecyclerComponents.DateRecyclerTouchListners;
import com.zentetec.android.Driver.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.zentetec.android.Driver.utils.RecyclerComponents.MonthRecyclerTouchListners;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

/**
 * Serves as the click listener for both year buttons; onClick tells them apart by view id.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener {
    LocalDate currentDateRef = LocalDate.now();
    LocalDate start = currentDateRef.withDayOfMonth(1);
    LocalDate end = currentDateRef.with(TemporalAdjusters.lastDayOfMonth());
    public static final String FORMAT_ONE = "dd/MM/yyyy HH:mm";

    /**
     * Read once when the class loads, so they keep that day's values for as long as the process
     * lives, even across midnight.
     */
    public static final Integer CURRENT_YEAR = LocalDateTime.now().getYear();
    public static final Integer CURRENT_MONTH = LocalDateTime.now().getMonthValue();
    public static final Integer CURRENT_DAY = LocalDateTime.now().getDayOfMonth();

    /* private datetime field */
    private LocalDateTime beginOffset, endOffset;
    /**
     * LocalDate entries behind the date strip. Requests pick an entry by strip position, and its
     * toString() gives the ISO yyyy-MM-dd text that createHistoryParams parses back.
     */
    private ArrayList<LocalDate> datesList;
    /**
     * Replaced outright by each OnLoaded response. The row click listener reads it by position, so
     * a tap always maps to the latest response.
     */
    public ArrayList<Booking> historyList;

    private RecyclerView historyList_recycler;
    private HistoryListRecyclerAdapter historyListRecyclerAdapter;
    private RecyclerView dates_recyclerView;

    /**
     * Sum of the non-null journey commissions in the last response. It is a Double rather than a
     * double so that clearMemory can null it.
     */
    private Double historyTotalEarnings = 0.0;
    /**
     * Booking count of the last response, kept as text for the summary view.
     */
    private String totalBookings;

    TextView toolbar_title;

    TextView bookingsValueHistoryView, earningsValueHisotryView;

    TextView bookingLabel, earningsLabel;
    Button monthBtn1, monthBtn2, monthBtn3;

    LinearLayoutManager datesLayoutManager;
    MyCustomLayoutManager mLayoutManager;

    FragmentHistoryBinding historyBinding;

    RecyclerView monthRecyclerview;
    LinearLayoutManager monthsLayoutManager;
    MonthsRecyclerAdapter monthsRecyclerAdapter;
    ArrayList<EarningMonthModel> monthsList;

    /* Linear layout for indicating empty message. */
    LinearLayout historyEmptyLayout;
    DatesRecyclerAdapter datesRecyclerAdapter;
    View rootView;
    TextView emptyTextView;

    /**
     * Shown before each request and dismissed on load, on error, or in onPause.
     */
    KProgressHUD progressLayout;
    private MobileState mobileState;
    RetrofitHistoryHandler retrofitHandler;

    Button previousYear, currentYear;
    /**
     * Index 0 labels the current-year button and index 1 the previous-year button. onClick loads
     * months for the same index.
     */
    Integer years[];

    public HistoryFragment() {

    }

    private static final HistoryComparator comparator = new HistoryComparator();
    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Joins the bus before the year, month and date sources are built, so the fragment is a
     * subscriber before onCreateView posts the first request. Any exception, including one from
     * super.onCreate, goes to ApplicationClass.handleException and is not rethrown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        try {
            GreenBusProvider.register(this);
            mobileState = ApplicationClass.mobileState;
            super.onCreate(savedInstanceState);
            years = DateUtils.getYearForAccounts();
            // Month entries for the current year, with the year passed as text.
            monthsList = DateUtils.getMonthForEarnings(String.valueOf(LocalDate.now().getYear()));
            historyList = new ArrayList<>();
            datesList = DateUtils.historyDateSourceMod("");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * One-based day number of the first date requested; the list index used is one less.
     */
    int onCreateRequest;

    /**
     * The handler is registered on every call. Inflation, the first request and all view wiring
     * run only while rootView is null, so a view kept from an earlier call is returned unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (null == retrofitHandler) {
                retrofitHandler = new RetrofitHistoryHandler();
            }
            retrofitHandler.registerToBus();
            if (rootView == null) {
                historyBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_history,
                        container, false);
                rootView = historyBinding.getRoot();

                /* post an non empty date here as soon as the this fragment is called the default one will be send and subscriber is already registered*/
                if (LocalDate.now().withDayOfMonth(1).equals(LocalDate.now()))
                    onCreateRequest = Integer.parseInt(LocalDate.now().toString().substring(8, 10));
                else
                    onCreateRequest = Integer.parseInt(LocalDate.now().minusDays(1).toString().substring(8, 10));

                // On the 1st the day number is 1, so index 0 is requested. On any other day it is
                // yesterday's day number, so on the 15th it is 14 and index 13 is requested.
                // substring(8, 10) of the ISO text is the two-digit day. setupDatesRecycler
                // selects the same index.
                GreenBusProvider.post(new HistoryNetworkEvents.OnLoadingStart(createHistoryParams(datesList.get(onCreateRequest - 1).toString())));
                emptyTextView = (TextView) rootView.findViewById(R.id.emptyViewText);
                setupDatesRecycler(rootView);
                setupHistoryRecycler(rootView);
                setupViewsButtonInteractions(rootView);
                setupYears(rootView);
                // Runs before any response arrives, so earnings read £0.00 from the initial 0.0
                // total.
                setUpHeadData();
                setupMonthsRecyclerView(rootView);
                // The wheel stays up until onHistoryListLoaded or onHistoryListError dismisses it.
                progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
                progressLayout.show();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return rootView;
    }

    private void setupMonthsRecyclerView(View rootview) {
        try {
            /* recycler to handle the months for history section of app. */
            monthRecyclerview = (RecyclerView) rootview.findViewById(R.id.monthsRecyclerViewAccounts);
            monthRecyclerview.setHasFixedSize(true);
            monthsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            monthRecyclerview.setLayoutManager(monthsLayoutManager);
            monthsRecyclerAdapter = new MonthsRecyclerAdapter(monthsList, getActivity());
            monthRecyclerview.setAdapter(monthsRecyclerAdapter);
            // Highlights the first month of the strip at the start.
            monthsRecyclerAdapter.selectedItem = 0;
            monthRecyclerview.addOnItemTouchListener(new MonthRecyclerTouchListners(getActivity(), monthRecyclerview, new MonthRecyclerTouchListners.MonthClickListner() {
                @Override
                public void onClick(View view, final int position) {
                    /* get the position and get the months start and stop date . */
                    try {
                        // Each month tap shows the wheel, marks the month selected, refills the
                        // date strip for that month, and requests one date.
                        progressLayout.show();
                        monthsRecyclerAdapter.selectedItem = position;
                        /* get the month for the index selected and update . */
                        datesRecyclerAdapter.swap(DateUtils.historyDateSourceMod(monthsList.get(position).getMonthForRequestTo()));
                        // Scroll to the corresponding month.
                        monthRecyclerview.scrollToPosition(position);
                        // Redraws the strip so the highlight moves to the tapped month.
                        monthsRecyclerAdapter.notifyDataSetChanged();
                        // Requests the entry at index 0 of the datesList field, then selects and
                        // scrolls to index 0 so the highlighted date matches the request.
                        GreenBusProvider.post(new HistoryNetworkEvents.OnLoadingStart(createHistoryParams(datesList.get(0).toString())));
                        datesRecyclerAdapter.selectedItem = 0;
                        dates_recyclerView.smoothScrollToPosition(0);
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            // Scroll to the present month.
            final int presentMonth = LocalDate.now().getMonthValue();
            // The month value is 1 to 12 and is used directly as a strip position, so in March it
            // scrolls to position 3.
            monthRecyclerview.scrollToPosition(presentMonth);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Day number used by the current-year button, found by the same rule as onCreateRequest.
     */
    int crtYearBtnRequest;

    /**
     * Labels the two year buttons from years and routes their taps to onClick.
     */
    public void setupYears(View rootView) {
        try {
            previousYear = (Button) rootView.findViewById(R.id.previousYearHistory);
            currentYear = (Button) rootView.findViewById(R.id.currentYearHistory);
            currentYear.setText(String.valueOf(years[0]));
            previousYear.setText(String.valueOf(years[1]));
            previousYear.setOnClickListener(this);
            currentYear.setOnClickListener(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    private void setupViewsButtonInteractions(View rootView) {
        try {
            bookingLabel = (TextView) rootView.findViewById(R.id.bookings_label);
            earningsLabel = (TextView) rootView.findViewById(R.id.earnings_label);
            historyEmptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyhistoryLayout);
            earningsValueHisotryView = (TextView) rootView.findViewById(R.id.earnings_value_history);
            bookingsValueHistoryView = (TextView) rootView.findViewById(R.id.bookings_value_history);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Vertical list of the loaded bookings. A tap adds a HistoryBookingDetail for that booking
     * through CommonUtils.showFragmentByAddingTOBS under the tag "bookingDetailFrag".
     */
    private void setupHistoryRecycler(View rootView) {
        try {
            historyList_recycler = (RecyclerView) rootView.findViewById(R.id.history_list_recycler);
            historyList_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            historyListRecyclerAdapter = new HistoryListRecyclerAdapter(historyList, getActivity());
            historyList_recycler.setAdapter(historyListRecyclerAdapter);
            historyList_recycler.setItemAnimator(new DefaultItemAnimator());
            historyList_recycler.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(), historyList_recycler, new HistoryRecyclerTouchListners.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    try {
                        // historyList is read at tap time, so the booking comes from the response
                        // that filled the list.
                        CommonUtils.showFragmentByAddingTOBS(HistoryBookingDetail.newInstance(historyList.get(position)),
                                "bookingDetailFrag", getActivity());
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Date strip, laid out by MyCustomLayoutManager.
     */
    private void setupDatesRecycler(View rootView) {
        try {
            /* recycler to handle the dates for history section of app. */
            dates_recyclerView = (RecyclerView) rootView.findViewById(R.id.dates_recyclerview);
            dates_recyclerView.setHasFixedSize(true);
            mLayoutManager = new MyCustomLayoutManager(getActivity());
            dates_recyclerView.setLayoutManager(mLayoutManager);
            datesRecyclerAdapter = new DatesRecyclerAdapter(datesList, getActivity());
            dates_recyclerView.setAdapter(datesRecyclerAdapter);
            // Selects index 0 on the 1st and day-of-month minus 2 otherwise, so on the 15th index
            // 13 is selected. This is the same index that onCreateView requests.
            if (LocalDate.now().getDayOfMonth() == 1)
                datesRecyclerAdapter.selectedItem = 0;
            else
                datesRecyclerAdapter.selectedItem = LocalDate.now().getDayOfMonth() - 2;
            dates_recyclerView.smoothScrollToPosition(datesRecyclerAdapter.selectedItem);
            dates_recyclerView.addOnItemTouchListener(new DateRecyclerTouchListners(getActivity(), dates_recyclerView, new DateRecyclerTouchListners.DatesClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        // Selection, request and redraw all use the tapped position, so the
                        // highlight and the loaded day stay in step.
                        datesRecyclerAdapter.selectedItem = position;
                        progressLayout.show();
                        GreenBusProvider.post(new HistoryNetworkEvents.OnLoadingStart(createHistoryParams(datesList.get(position).toString())));
                        datesRecyclerAdapter.notifyDataSetChanged();
                        dates_recyclerView.smoothScrollToPosition(position);
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Builds the $filter, $select and $expand query options for one ISO yyyy-MM-dd date. It
     * returns null if anything throws, for example when LocalDate.parse rejects the text or the
     * driver is not set, and that null is then posted in OnLoadingStart.
     */
    public Map<String, String> createHistoryParams(String date) {
        try {
            /* create a url formatted string (from is different from toDate here ) */
            /* usecase when the time is for the present day then the selected time is not available  */
            Map<String, String> queryJobParms = new HashMap<String, String>();
            // The range runs from midnight to 23:59:59 in the phone's time zone, each bound with
            // the offset the zone has then. When the date is today, the upper bound is the current
            // time instead. Only Completed and COA bookings of the current driver are matched.
            ZoneId zone = ZoneId.systemDefault();
            // Throws on text that is not ISO yyyy-MM-dd; the catch below handles it.
            LocalDate day = LocalDate.parse(date);
            // The date counts as today when it equals the first ten characters of
            // LocalDateTime.now(), which is today's yyyy-MM-dd. withNano(0) drops fractions, so
            // both bounds format as whole seconds with the zone offset, such as T00:00:00+01:00.
            String fromDateString = "BookedDateTime ge datetimeoffset'" + day.atStartOfDay(zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) + "'" + "and BookedDateTime le datetimeoffset'" + (date.equals(LocalDateTime.now().toString().substring(0, 10)) ? ZonedDateTime.now(zone).withNano(0) : day.atTime(23, 59, 59).atZone(zone)).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) + "'and DriverId eq guid'" + ApplicationClass.mobileState.driver.id + "'and " + "(BookingStatus eq 'Completed' or BookingStatus eq 'COA')";
            queryJobParms.put("$filter", fromDateString);
            // Limits the returned fields. The slash entries pick single fields from the related
            // entities.
            String selectionOfObjects = "DriverId,Id,BookedDateTime,BookingStatus,BookingStops,LocalId,BookedDateTime,DriverNotes,EstimatedDistance," + "EstimatedDuration,JourneyCommission,LeadPassenger,ImageUrl,VehicleType/Name,FlightInfo/FlightNumber," + "FlightInfo/Origin,FlightInfo/Notes,Client/Name,LeadPassenger/Firstname,Pax,WaitingCommission,WaitingTime" + ",PaymentMethod,JobClearDateTime";
            queryJobParms.put("$select", selectionOfObjects);
            // Related entities returned inline with each booking, so one response carries stops,
            // passenger, flight, vehicle type and client.
            String expand = "BookingStops,LeadPassenger,FlightInfo,VehicleType,Client";
            queryJobParms.put("$expand", expand);
            return queryJobParms;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    /**
     * Uses the host activity's toolbar views, which exist only once the activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity fragmentActivity = getActivity();
            toolbar_title = (TextView) fragmentActivity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("History");
            Button btn = (Button) fragmentActivity.findViewById(R.id.btn_chat_tb);
            View chat_layout = fragmentActivity.findViewById(R.id.chat_layout);
            Button dashboard_button = (Button) fragmentActivity.findViewById(R.id.btn_dashboard_tb);
            // Both controls are hidden only when both are visible. If just one shows, neither is
            // changed.
            if (chat_layout.getVisibility() == View.VISIBLE && dashboard_button.getVisibility() == View.VISIBLE) {
                chat_layout.setVisibility(View.GONE);
                dashboard_button.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Handles a finished load. It rebuilds the totals from the response and either shows the list
     * or the empty message.
     */
    @Subscribe
    public void onHistoryListLoaded(HistoryNetworkEvents.OnLoaded onHistoryLoaded) {
        try {
            // Empties the previous list object before the field is pointed at the response list.
            historyList.clear();
            historyList = onHistoryLoaded.getResponse();
            historyTotalEarnings = 0.0;
            // Bookings with a null commission add nothing. For commissions 12.5, null and 7.25 the
            // total is 19.75 and the count is "3".
            for (Booking booking : onHistoryLoaded.getResponse()) {
                Double journeyCommission = 0.0;
                if (booking.getJourneyCommission() != null) {
                    journeyCommission = booking.getJourneyCommission();
                }
                if (booking.getJourneyCommission() != null)
                    historyTotalEarnings = historyTotalEarnings + journeyCommission;
            }
            totalBookings = String.valueOf(onHistoryLoaded.getResponse().size());
            // An empty day hides the list and both summary pairs and reuses the empty view for the
            // no-bookings message.
            if (onHistoryLoaded.getResponse().isEmpty()) {
                historyEmptyLayout.setVisibility(View.VISIBLE);
                historyList_recycler.setVisibility(View.GONE);
                emptyTextView.setText("You have no bookings for the selected date.");
                earningsValueHisotryView.setVisibility(View.GONE);
                bookingsValueHistoryView.setVisibility(View.GONE);
                earningsLabel.setVisibility(View.GONE);
                bookingLabel.setVisibility(View.GONE);
            } else {
                earningsLabel.setVisibility(View.VISIBLE);
                bookingLabel.setVisibility(View.VISIBLE);
                historyEmptyLayout.setVisibility(View.GONE);
                earningsValueHisotryView.setVisibility(View.VISIBLE);
                bookingsValueHistoryView.setVisibility(View.VISIBLE);
                // Called after the totals are set, so the summary shows this response's figures.
                setUpHeadData();
                historyList_recycler.setVisibility(View.VISIBLE);
                // Gives the adapter the new list. In the empty branch the adapter is not updated,
                // but its recycler is hidden.
                historyListRecyclerAdapter.swap(historyList);
            }
            // Reached in both branches, so the wheel closes whether or not bookings were found.
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Handles a failed load. It leaves historyList and the totals as they are, and a later
     * OnLoaded replaces them.
     */
    @Subscribe
    public void onHistoryListError(HistoryNetworkEvents.OnLoadingError error) {
        try {
            // The error text goes into the same view that shows the empty-day message, shown in
            // place of the previous day's list and totals.
            progressLayout.dismiss();
            emptyTextView.setText("Something went wrong.Please check your internet connection and try again");
            emptyTextView.setVisibility(View.VISIBLE);
            historyEmptyLayout.setVisibility(View.VISIBLE);
            historyList_recycler.setVisibility(View.GONE);
            earningsValueHisotryView.setVisibility(View.GONE);
            bookingsValueHistoryView.setVisibility(View.GONE);
            earningsLabel.setVisibility(View.GONE);
            bookingLabel.setVisibility(View.GONE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void setUpHeadData() {
        try {
            // BigDecimal.valueOf takes the double's shortest decimal form before rounding half-up
            // to pence, so 0.125 becomes 0.13 and 2.675 becomes 2.68.
            earningsValueHisotryView.setText("\u00a3" + String.valueOf(BigDecimal.valueOf(historyTotalEarnings).setScale(2, BigDecimal.ROUND_HALF_UP)));
            // Count text from the last response. Before the first response it is whatever
            // totalBookings holds.
            bookingsValueHistoryView.setText(totalBookings);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Closes the wheel whenever the fragment leaves the foreground. It relies on progressLayout
     * having been created by the first onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        progressLayout.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        try {
            super.onStop();

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Undoes both bus registrations, the handler's from onCreateView and the fragment's from
     * onCreate, then drops all references.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (null != retrofitHandler) {
                retrofitHandler.unregisterFromBus();
            }
            GreenBusProvider.unregister(this);
            mobileState = null;
            clearMemory();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Nulls every view, adapter, list and helper reference. It runs only from onDestroy, and
     * nothing here rebuilds the fields.
     */
    private void clearMemory() {
        beginOffset = null;
        endOffset = null;
        currentDateRef = null;
        start = null;
        end = null;
        datesList = null;
        historyList = null;
        historyListRecyclerAdapter = null;
        historyList_recycler = null;
        dates_recyclerView = null;
        // Allowed only because the total is a boxed Double.
        historyTotalEarnings = null;
        totalBookings = null;
        toolbar_title = null;
        bookingsValueHistoryView = null;
        earningsValueHisotryView = null;
        bookingLabel = null;
        earningsLabel = null;
        monthBtn1 = null;
        monthBtn2 = null;
        monthBtn3 = null;
        mLayoutManager = null;
        historyBinding = null;
        datesLayoutManager = null;
        historyEmptyLayout = null;
        datesRecyclerAdapter = null;
        rootView = null;
        emptyTextView = null;
        progressLayout = null;
        retrofitHandler = null;
        monthRecyclerview = null;
        monthsLayoutManager = null;
        monthsRecyclerAdapter = null;
        monthsList = null;
        previousYear = null;
        currentYear = null;
        years = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reloads the month and date strips for the tapped year, requests one day, moves both
     * highlights, and marks the tapped year button.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.currentYearHistory:
                    progressLayout.show();
                    // Fills the month strip with years[0]'s months, then fills the date strip from
                    // the first entry of the monthsList field.
                    monthsRecyclerAdapter.swap(DateUtils.getMonthForEarnings(String.valueOf(years[0])));
                    datesRecyclerAdapter.swap(DateUtils.historyDateSourceMod(monthsList.get(0).getMonthForRequestTo()));
                    // Same rule as onCreateView: day 1 on the 1st, otherwise yesterday's day
                    // number.
                    if (LocalDate.now().withDayOfMonth(1).equals(LocalDate.now()))
                        crtYearBtnRequest = Integer.parseInt(LocalDate.now().toString().substring(8, 10));
                    else
                        crtYearBtnRequest = Integer.parseInt(LocalDate.now().minusDays(1).toString().substring(8, 10));
                    GreenBusProvider.post(new HistoryNetworkEvents.OnLoadingStart(createHistoryParams(datesList.get(crtYearBtnRequest - 1).toString())));
                    monthsRecyclerAdapter.selectedItem = 0;
                    monthRecyclerview.smoothScrollToPosition(0);
                    // Selects the same index that was just requested, so the highlighted date
                    // matches the loading day.
                    datesRecyclerAdapter.selectedItem = crtYearBtnRequest - 1;
                    dates_recyclerView.smoothScrollToPosition(crtYearBtnRequest - 1);
                    makeBtnTransparent();
                    setBtnBackground(currentYear);
                    break;
                case R.id.previousYearHistory:
                    progressLayout.show();
                    // Fills the month strip with years[1]'s months and the date strip from the
                    // first month entry.
                    monthsRecyclerAdapter.swap(DateUtils.getMonthForEarnings(String.valueOf(years[1])));
                    datesRecyclerAdapter.swap(DateUtils.historyDateSourceMod(monthsList.get(0).getMonthForRequestTo()));
                    // Requests the last entry of datesList and then selects and scrolls to that
                    // same last position.
                    GreenBusProvider.post(new HistoryNetworkEvents.OnLoadingStart(createHistoryParams(datesList.get(datesList.size() - 1).toString())));
                    monthsRecyclerAdapter.selectedItem = 0;
                    monthRecyclerview.smoothScrollToPosition(0);
                    datesRecyclerAdapter.selectedItem = datesList.size() - 1;
                    dates_recyclerView.smoothScrollToPosition(datesList.size() - 1);
                    // Clears both year backgrounds first, so only the tapped button ends up
                    // highlighted.
                    makeBtnTransparent();
                    setBtnBackground(previousYear);
                    break;
            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    /**
     * Resets the three month buttons to a transparent background and normal weight.
     */
    private void makeMontnBtnTrasparent() {
        try {
            monthBtn1.setBackgroundColor(Color.TRANSPARENT);
            monthBtn2.setBackgroundColor(Color.TRANSPARENT);
            monthBtn3.setBackgroundColor(Color.TRANSPARENT);
            monthBtn1.setTypeface(null, Typeface.NORMAL);
            monthBtn2.setTypeface(null, Typeface.NORMAL);
            monthBtn3.setTypeface(null, Typeface.NORMAL);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Applies the highlight drawable that marks the selected year.
     */
    private void setBtnBackground(Button btn) {
        try {
            btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.year_month_background));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Clears both year buttons so that setBtnBackground can mark one of them.
     */
    private void makeBtnTransparent() {
        try {
            currentYear.setBackground(ContextCompat.getDrawable(getActivity(), R.color.transparent));
            previousYear.setBackground(ContextCompat.getDrawable(getActivity(), R.color.transparent));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Static, so it needs no fragment instance. It marks a button as chosen with bold text and the
     * same drawable used for the selected year.
     */
    public static void monthClickViewOps(@NonNull Button button) {
        try {
            button.setTypeface(null, Typeface.BOLD);
            button.setBackgroundResource(R.drawable.year_month_background);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
