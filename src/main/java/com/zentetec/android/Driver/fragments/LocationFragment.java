/*
 * Shows the driver's live position on a Google map, along with a status bar giving the driver's
 * shift status and elapsed shift time, and lets the driver switch between Available, OnBreak and
 * Offline. When the activity is created it fetches the mobile state from the server. A response
 * with a body redraws the status bar, while a missing body or a network failure schedules another
 * fetch 30 seconds later. Status changes picked in a bottom dialog are posted as start events on
 * the event bus, and the matching done or error events come back to the @Subscribe handlers, which
 * update the shared mobileState, the status text and the shift timer. The timer is a runnable that
 * reposts itself every second on customHandler, reading the startTime set by
 * updateDriverShiftStatusBarWithDuration, and each location passed to updateMarker moves a car
 * marker and the camera.
 */
package com.zentetec.android.Driver.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.UpcomingBookingActivity;
import com.zentetec.android.Driver.adapters.DialogAdapter;
import com.zentetec.android.Driver.api.MobieStateApi;
import com.zentetec.android.Driver.events.LoginNetworkEvents;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.CurrentShift;
import com.zentetec.android.Driver.models.DriverStatusModel;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitStatusHandler;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.DriverStatusUtils;
import com.zentetec.android.Driver.utils.GpsStatusDetector;
import com.zentetec.android.Driver.utils.LatLngInterpolator;
import com.zentetec.android.Driver.utils.MarkerAnimation;
import com.zentetec.android.Driver.utils.NotificationUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements the map-ready and GPS-status callbacks so the child map fragment and
 * GpsStatusDetector can report back to this fragment; the two GPS status callbacks have empty
 * bodies.
 */
public class LocationFragment extends Fragment implements
        GoogleMap.OnMyLocationButtonClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        OnMapReadyCallback, CustomChildMapFragment.onMapFragmentReadyListener, GpsStatusDetector.GpsStatusDetectorCallBack {


    /**
     * Car marker created on the first location passed to updateMarker once the map is ready, then
     * rotated and animated on each later location.
     */
    private Marker dMarker = null;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Rebuilt each time dialogPlusBuilder runs, from the options allowed by the status at that
     * moment.
     */
    private DialogAdapter adapter;
    /**
     * List content holder created in onCreateView and reused by every status dialog built
     * afterwards.
     */
    private Holder holder;
    /**
     * Handler on the thread that created the fragment; the shift timer posts updateTimerThread on
     * it, and removeDurationinDriverShiftBar and onDestroy take it off again.
     */
    private Handler customHandler;
    /**
     * Progress wheel shown while the mobile state loads and while a status change is in flight;
     * each done or error handler below dismisses it.
     */
    private KProgressHUD loadingAlert;
    /**
     * Created lazily by requestMobileStateAgain and reused, so onDestroy can remove a pending
     * retry through the same pair.
     */
    private Handler mobileStateHandler;
    private Runnable mobileStateRunnable;
    /**
     * Prompts for GPS to be switched on; set to null in onDestroy.
     */
    private GpsStatusDetector mGpsStatusDetector;
    // Last received location
    Location currentLocation = null;
    GoogleMap mGoogleMap;
    SupportMapFragment mSupportMapFragment;
    ImageButton backToBookingBtn, statusSwitchBtn;
    TextView driverStatusValue;
    TextView durationValue, durationLabel;

    /**
     * Registered to the bus in onCreateView and unregistered in onDestroy.
     */
    RetrofitStatusHandler retrofitStatusHandler;
    /**
     * Local copy of the driver's state. It is taken from ApplicationClass.mobileState in onCreate,
     * replaced by each fetch that returns a body and by refreshUI, and set to null in onDestroy;
     * most methods read driver.driverStatus from it.
     */
    private MobileState mobileState;
    CurrentShift currentShift;

    /**
     * Parts of the shift timer: timeInMilliseconds is the span since startTime, timeSwapBuff is
     * added to it and is never changed from 0 in this class, and updatedTime is their sum.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private static CountDownTimer countDownTimer;
    public long currentTime;

    private LocalDateTime zonedStartTime;

    TSnackbar snackbar, timeSnackbar;
    /**
     * Set in onCreateView, so it refers to the fragment whose view was created most recently;
     * refreshUI works only through it.
     */
    public static LocationFragment instance;

    /**
     * Shift start as a GMT wall-clock time without a zone; updateDriverShiftStatusBarWithDuration
     * sets it and updateTimerThread reads it.
     */
    private LocalDateTime startTime;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the handlers and GPS detector before any view exists, because onCreateView,
        // setupViews and the timer rely on them; any exception goes to
        // ApplicationClass.handleException instead of propagating.
        try {
            super.onCreate(savedInstanceState);
            customHandler = new Handler();
            retrofitStatusHandler = new RetrofitStatusHandler();
            mGpsStatusDetector = new GpsStatusDetector(this);
            // Takes the phone's local wall-clock time and reads it as London time before
            // converting to epoch seconds, so on a phone set to another zone the result shifts by
            // the difference between the two zones.
            currentTime = LocalDateTime.now().atZone(ZoneId.of("Europe/London")).toEpochSecond();
            // Starts from the application-wide state; refreshMobileState replaces it once the
            // server answers.
            mobileState = ApplicationClass.mobileState;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            instance = this;
            // The wheel is shown before inflating and stays up until the refreshMobileState
            // callback dismisses it.
            loadingAlert = SweetAlertUtils.showProgressWheel(getActivity(), false);
            loadingAlert.show();
            retrofitStatusHandler.registerToBus();
            View v = inflater.inflate(R.layout.fragment_location, container, false);
            holder = new ListHolder();
            // The map child is created and added only while the field is still null, so a second
            // onCreateView on the same instance adds no further map fragment.
            if (mSupportMapFragment == null) {
                mSupportMapFragment = CustomChildMapFragment.newInstance();
                // Replace the contents of the container with the new fragment
                getChildFragmentManager().beginTransaction().replace(R.id.locationFragMapContainer, mSupportMapFragment).commit();
            }
            // When CommonUtils.isTimeAutomatic returns false, a banner asking for automatic date
            // and time is shown; the shift timer measures against the phone clock.
            if (!CommonUtils.isTimeAutomatic(getActivity())) {
                timeSettingSnackBar();
            }
            setupViews(v);
            return v;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            // On any failure the fragment gets no view, and setupViews is not reached.
            return null;
        }
    }

    private void setupViews(View v) {
        try {
            backToBookingBtn = (ImageButton) v.findViewById(R.id.back_to_booking);
            statusSwitchBtn = (ImageButton) v.findViewById(R.id.status_switch);
            driverStatusValue = (TextView) v.findViewById(R.id.driver_shift_value);
            durationValue = (TextView) v.findViewById(R.id.duration_value);
            durationLabel = (TextView) v.findViewById(R.id.duration_label);

            statusSwitchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A new dialog is built on each tap, so its options follow the current
                        // status rather than the status at view creation.
                        dialogPlusBuilder().show();

                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            });

            backToBookingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), UpcomingBookingActivity.class);
                        // The booking id is passed only when a current booking exists; otherwise
                        // the booking screen opens without it.
                        if (mobileState.currentBooking != null) {
                            intent.putExtra("BookingId", mobileState.currentBooking.getId());
                        }
                        startActivity(intent);
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            });


            RelativeLayout r = (RelativeLayout) v.findViewById(R.id.locationFragmentRoot);
            ImageButton cusButton = (ImageButton) v.findViewById(R.id.custom_location_button);
            cusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Prompts for GPS first, then starts location updates through
                        // HomeActivity: directly when fine location is already granted, or after
                        // requesting permission.
                        mGpsStatusDetector.checkGpsStatus();
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            ((HomeActivity) getActivity()).requestPermissions();
                            // Updates start on this tap only if checkPermissions already reports
                            // the permission as granted straight after the request.
                            if (((HomeActivity) getActivity()).checkPermissions()) {
                                ((HomeActivity) getActivity()).requestLocUpForFragment();
                            }
                        } else {
                            ((HomeActivity) getActivity()).requestLocUpForFragment();
                        }
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Sets the status text and button visibility from driver.driverStatus. Offline shows the
     * switch and hides and stops the timer, OnJob hides the switch, shows the back-to-booking
     * button and starts the timer, and any other status shows the switch and starts the timer.
     */
    public void setupMobileStateView() {
        try {
            DriverStatusUtils.StatusTextViewUpdate(driverStatusValue, mobileState.driver.driverStatus);
            // These comparisons are case-sensitive, unlike the equalsIgnoreCase checks in
            // dialogPlusBuilder.
            if (mobileState.driver.driverStatus.equals("Offline")) {
                statusSwitchBtn.setVisibility(View.VISIBLE);
                backToBookingBtn.setVisibility(View.GONE);
                removeDurationinDriverShiftBar();
            } else if (mobileState.driver.driverStatus.equals("OnJob")) {
                statusSwitchBtn.setVisibility(View.GONE);
                backToBookingBtn.setVisibility(View.VISIBLE);
                DriverStatusUtils.StatusTextViewUpdate(driverStatusValue, "OnJob");
                // The start comes from the current shift when there is one, otherwise from
                // ApplicationClass.getShiftFromOnline (onOnlineUpdateDone calls setShiftFromOnline
                // with each new shift start); a null start makes the timer count from now.
                updateDriverShiftStatusBarWithDuration((mobileState.getCurrentShift() == null) ? ApplicationClass.getInstance().getShiftFromOnline()
                        : mobileState.getCurrentShift().getShiftStart());
            } else {
                statusSwitchBtn.setVisibility(View.VISIBLE);
                backToBookingBtn.setVisibility(View.GONE);
                updateDriverShiftStatusBarWithDuration((mobileState.getCurrentShift() == null) ? ApplicationClass.getInstance().getShiftFromOnline()
                        : mobileState.getCurrentShift().getShiftStart());
                DriverStatusUtils.StatusTextViewUpdate(driverStatusValue, mobileState.driver.driverStatus);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // Starts the server fetch that drives the status bar; the views found in setupViews
            // already exist because onCreateView has run.
            refreshMobileState();
            FragmentActivity act = getActivity();
            // Toolbar views belong to the host activity, so they are looked up there: the title is
            // set to "Now" and the chat and dashboard controls are made visible.
            TextView actionTitle = (TextView) act.findViewById(R.id.toolbar_title);
            actionTitle.setText("Now");
            Button chatBtn = (Button) act.findViewById(R.id.btn_chat_tb);
            RelativeLayout chatLayout = (RelativeLayout) act.findViewById(R.id.chat_layout);
            View dashBtn = act.findViewById(R.id.btn_dashboard_tb);
            chatLayout.setVisibility(View.VISIBLE);
            dashBtn.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    // Return false so that we don't consume the event and the default behavior still occurs
    // (the camera animates to the user's current position).
    @Override
    public boolean onMyLocationButtonClick() {
        try {
            mGpsStatusDetector.checkGpsStatus();

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return false;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Keeps the map for updateMarker, which returns early until this field is set.
            mGoogleMap = googleMap;
            mGoogleMap.setIndoorEnabled(false);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            // The built-in location button is hidden; the custom_location_button wired in
            // setupViews takes its place.
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onMapFragmentReady() {
        try {
            // The map is requested only after the child map fragment reports that it is ready, and
            // it then arrives in onMapReady.
            mSupportMapFragment.getMapAsync(this);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    // Call this method whenever location gps is changed for this fragment
    public void updateMarker(@NonNull Location gpsLocation) {
        // A call made before onMapReady is dropped without storing the location, so the first fix
        // drawn is the first one after the map exists.
        try {
            if (mGoogleMap == null) return;
            // Bearing is taken from the previous fix to this one when there is a previous fix,
            // otherwise from the fix's own bearing; moving due east of the last point gives about
            // 90 degrees.
            float bearing = gpsLocation.getBearing();
            if (currentLocation != null) {
                bearing = currentLocation.bearingTo(gpsLocation);
            }
            currentLocation = gpsLocation;
                if (currentLocation != null) {
                    // The first fix creates a flat marker rotated by the fix's own bearing; later
                    // fixes rotate it and animate it along a spherical path to the new point.
                    if(dMarker == null){
                        dMarker = mGoogleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_new))
                                .position(new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude()))
                                .flat(true)
                                .rotation(gpsLocation.getBearing()));
                    }else{
                    //update marker bearing
                    dMarker.setRotation(bearing);

                    MarkerAnimation.animateMarker(dMarker,new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude()), new LatLngInterpolator.Spherical());
                    }
                }

            // The camera follows every fix at zoom 18 over 2000 ms, whether or not the marker
            // changed.
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude()))
                    .zoom(18f)
                    .build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    public DialogPlus dialogPlusBuilder() {
        try {
            // Options per status: Available gets on-break and offline, OnBreak gets resume, and
            // Offline gets go-online; any other status, OnJob for example, gets an empty list.
            String driverStatus = mobileState.driver.driverStatus;
            final ArrayList<DriverStatusModel> driverStatusList = new ArrayList<DriverStatusModel>();
            // Dialog Data;
            if (driverStatus.equalsIgnoreCase("Available")) {
                driverStatusList.add(new DriverStatusModel(R.string.status_onbreak_text, R.drawable.dialog_onbreak, R.string.onBreakDescription));
                driverStatusList.add(new DriverStatusModel(R.string.status_offine_text, R.drawable.dialog_offline, R.string.offlineDescription));
            } else if (driverStatus.equalsIgnoreCase("OnBreak")) {
                driverStatusList.add(new DriverStatusModel(R.string.status_resume_text, R.drawable.dialog_online, R.string.online_description));
            } else if (driverStatus.equalsIgnoreCase("Offline")) {
                driverStatusList.add(new DriverStatusModel(R.string.status_go_online_text, R.drawable.dialog_online, R.string.online_description));
            }
            adapter = new DialogAdapter(getActivity(), driverStatusList);
            DialogPlus dialog = DialogPlus.newDialog(getActivity())
                    .setContentHolder(holder)
                    .setCancelable(true)
                    .setAdapter(adapter)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogPlus dialog) {

                        }
                    })
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // Choices are matched against the text of each option's string
                            // resource, so editing or translating those strings changes which
                            // branch runs; "Online", "Resume Shift" and "Go Online" all lead to
                            // going online.
                            if (getContext().getString(driverStatusList.get(position).getStatusName()).equalsIgnoreCase("Online") || getContext().getString(driverStatusList.get(position).getStatusName()).equalsIgnoreCase("Resume Shift") || getContext().getString(driverStatusList.get(position).getStatusName()).equalsIgnoreCase("Go Online")) {
                                mGpsStatusDetector.checkGpsStatus();
                                // Without permission it only asks for it and posts no event on
                                // this tap.
                                if (!((HomeActivity) getActivity()).checkPermissions()) {
                                    ((HomeActivity) getActivity()).requestPermissions();
                                } else {
                                    loadingAlert.show();
                                    // The start event is handled elsewhere on the bus; the
                                    // matching done or error handler below dismisses the wheel.
                                    GreenBusProvider.post(new LoginNetworkEvents.OnOnlineUpdateStart(null));
                                    ((HomeActivity) getActivity()).requestLocUpForFragment();
                                }
                                dialog.dismiss();
                            } else if (getContext().getString(driverStatusList.get(position).getStatusName()).equalsIgnoreCase("On Break")) {
                                loadingAlert.show();
                                GreenBusProvider.post(new LoginNetworkEvents.OnBreakUpdateStart(null));
                                dialog.dismiss();
                            } else if (getContext().getString(driverStatusList.get(position).getStatusName()).equalsIgnoreCase("Offline")) {
                                GreenBusProvider.post(new LoginNetworkEvents.OnOfflineUpdateStart(null));
                                loadingAlert.show();
                                dialog.dismiss();
                            }
                        }
                    }).create();
            return dialog;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }
    }


    @Subscribe
    public void onOnlineUpdateDone(LoginNetworkEvents.OnOnlineUpdateDone event) {
        try {

            // Stores the returned shift as current, marks the driver Available in both the local
            // and application-wide state, and saves the shift start so setupMobileStateView can
            // fall back to it.
            mobileState.setCurrentShift(event.getResponse());
            DriverStatusUtils.StatusTextViewUpdate(driverStatusValue, "Available");
            ApplicationClass.getInstance().setShiftFromOnline(event.getResponse().getShiftStart());
            String shiftStart = event.getResponse().getShiftStart();
            mobileState.driver.driverStatus = "Available";

            ApplicationClass.mobileState = mobileState;

            // Because setCurrentShift ran above, the current shift's start is normally used;
            // shiftStart is used only if getCurrentShift still returns null.
            updateDriverShiftStatusBarWithDuration((mobileState.getCurrentShift() != null) ? mobileState.getCurrentShift().getShiftStart() : shiftStart);
            loadingAlert.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);

        }
    }

    @Subscribe
    public void onOnlineUpdateError(LoginNetworkEvents.OnOnlineUpdateError event) {
        try {
            final String msg = event.getErrorMessage();
            // An empty server message falls back to a generic text, otherwise the server's own
            // message is shown under the title "Info".
            if (event.getErrorMessage().isEmpty()) {
                SweetAlertUtils.showAlert(getActivity(), "An Error Occured", "Error occured while changing the status please try again", "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            } else {
                SweetAlertUtils.showAlert(getActivity(), "Info", msg, "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            }
            loadingAlert.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);

        }
    }


    @Subscribe
    public void onBreakUpdateDone(LoginNetworkEvents.OnBreakUpdateDone event) {
        try {
            mobileState.driver.driverStatus = "OnBreak";
            // The application-wide state is updated in place when it exists; otherwise this
            // fragment's state is published as the application-wide one.
            if (ApplicationClass.mobileState != null) {
                ApplicationClass.mobileState.driver.driverStatus = "OnBreak";
            } else {
                ApplicationClass.mobileState = mobileState;
            }
            DriverStatusUtils.StatusTextViewUpdate(driverStatusValue, "OnBreak");
            loadingAlert.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Subscribe
    public void OnBreakUpdateError(LoginNetworkEvents.OnBreakUpdateError event) {
        try {
            SweetAlertUtils.showAlert(getActivity(), "An Error Occured", "Error occured while changing the status please try again", "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
                @Override
                public void exec() {
                }
            });
            loadingAlert.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Subscribe
    public void onOfflineUpdateDone(LoginNetworkEvents.OnOfflineUpdateDone event) {
        try {
            mobileState.driver.driverStatus = "Offline";
            // Clearing the shift means a later setupMobileStateView no longer finds a current
            // shift and falls back to getShiftFromOnline.
            mobileState.currentShift = null;
            // Published only when ApplicationClass has no state yet; after a fetch both fields
            // refer to the same object, so the changes above already show there.
            if (ApplicationClass.mobileState == null) {
                ApplicationClass.mobileState = mobileState;
            }
            DriverStatusUtils.StatusTextViewUpdate(driverStatusValue, "Offline");
            ((HomeActivity)getActivity()).removeLocUpForFragment();
            removeDurationinDriverShiftBar();
            loadingAlert.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    @Subscribe
    public void onOfflineUpdateError(LoginNetworkEvents.OnOfflineUpdateError event) {
        try {
            // Only alerts and removes the wheel; the status and timer stay as they were.
            SweetAlertUtils.showAlert(getActivity(), "An Error Occured", "Error occured while changing the status please try again", "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
                @Override
                public void exec() {
                }
            });
            loadingAlert.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void updateDriverShiftStatusBarWithDuration(String shiftStart) {
        try {
            // A missing start is logged with the driver's callsign, and the timer counts from the
            // current GMT time, so it starts at 00:00:00.
            if (shiftStart == null) {
                Timber.e("Shiftstart null in updateDriverShiftStatusBar:" + mobileState.driver.callsign);
                startTime = LocalDateTime.now(ZoneId.of("GMT"));
            } else {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
                // Only the first 19 characters are parsed, which drops any fraction of a second or
                // zone suffix after the seconds; a string shorter than 19 characters throws and
                // goes to handleException.
                startTime = LocalDateTime.parse(shiftStart.substring(0, 19), formatter);
            }
            // A zero delay runs the first tick on the next pass of the message loop; after that
            // the runnable reposts itself.
            customHandler.postDelayed(updateTimerThread, 0);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void removeDurationinDriverShiftBar() {
        try {
            durationValue.setVisibility(View.GONE);
            durationLabel.setVisibility(View.GONE);
            // removeCallbacks takes every pending post of updateTimerThread off the handler, which
            // ends the self-reposting loop.
            customHandler.removeCallbacks(updateTimerThread);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    // ********** Override Methods: Start **********

    @Override
    public void onStart() {
        // The @Subscribe handlers receive bus events only from onStart to onStop.
        GreenBusProvider.register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GreenBusProvider.unregister(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so the wheel does not stay up over another screen.
        loadingAlert.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideTimeSnackbar();
        // Clears the state reference and cancels any pending mobile state retry and the shift
        // timer.
        mobileState = null;
        // Pairs with registerToBus in onCreateView.
        retrofitStatusHandler.unregisterFromBus();
        if (mobileStateHandler != null) {
            mobileStateHandler.removeCallbacks(mobileStateRunnable);
        }
        customHandler.removeCallbacks(updateTimerThread);
        mGpsStatusDetector = null;
    }

    // ********** Override Methods: End **********

    @Override
    public void onGpsSettingStatus(boolean enabled) {

    }

    @Override
    public void onGpsAlertCanceledByUser() {

    }


    // ********** Timers: Start **********

    Runnable updateTimerThread = new Runnable() {
        public void run() {

            try {
                // startTime is in GMT; it is converted to the phone's zone, so the elapsed time is
                // measured between two wall-clock values of the same zone.
                timeInMilliseconds = ChronoUnit.MILLIS.between(
                        ZonedDateTime.of(startTime, org.threeten.bp.ZoneId.of("GMT")).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime(),
                        LocalDateTime.now());
                // For example, updatedTime 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds,
                // shown as 01:02:05; hours wrap at 24, so 25 hours shows as 01.
                updatedTime = timeSwapBuff + timeInMilliseconds;

                int secs = (int) (updatedTime / 1000 % 60);
                int mins = (int) (updatedTime / (60 * 1000) % 60);
                int hrs = (int) (updatedTime / (3600 * 1000) % 24);
                durationValue.setVisibility(View.VISIBLE);
                durationLabel.setVisibility(View.VISIBLE);
                durationValue.setText("" + String.format("%02d", hrs) + ":"
                        + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs));
                // Reposts itself every second until removeDurationinDriverShiftBar removes this
                // runnable from customHandler.
                customHandler.postDelayed(this, 1000);
            } catch (Exception ex) {
                ApplicationClass.handleException(ex);
            }
        }
    };

    //*****Timer end******

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on to the GPS detector with its request and result
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        // GPS
        mGpsStatusDetector.checkOnActivityResult(requestCode, resultCode);
    }

    /**
     * Lighter redraw than setupMobileStateView: Available only sets the buttons and leaves the
     * timer as it is, Offline also stops the timer, and any other status changes only the text.
     */
    public void changeStatusOnBroadcast() {
        try {
            DriverStatusUtils.StatusTextViewUpdate(driverStatusValue, mobileState.driver.driverStatus);
            if (mobileState.driver.driverStatus.equals("Available")) {
                statusSwitchBtn.setVisibility(View.VISIBLE);
                backToBookingBtn.setVisibility(View.GONE);
            } else if (mobileState.driver.driverStatus.equals("Offline")) {
                removeDurationinDriverShiftBar();
                statusSwitchBtn.setVisibility(View.VISIBLE);
                backToBookingBtn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    private void refreshMobileState() {
        try {
            MobieStateApi api = ApplicationClass.getApi(MobieStateApi.class);
            // Authorises with the stored access token as a bearer header; the result arrives later
            // in one of the two callbacks.
            Call<MobileState> call = api.getMobileState("Bearer " + ApplicationClass.getInstance().getAccessToken());
            call.enqueue(new Callback<MobileState>() {
                @Override
                public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                    try {
                        // A successful response with a body replaces both the local and
                        // application-wide state with the same object.
                        if (response.isSuccessful() && response.body() != null) {
                            mobileState = response.body();
                            ApplicationClass.mobileState = mobileState;

                            // Available without a current shift is treated as Offline
                            if (mobileState.currentShift == null && mobileState.driver.driverStatus.equals("Available")) {
                                mobileState.driver.driverStatus = "Offline";
                                ApplicationClass.mobileState = mobileState;
                            }

                            // Now its time to update ui for driver status
                            setupMobileStateView();

                        } else if (response.body() == null) {
                            // Reached when the body is null, which also covers unsuccessful
                            // responses because Retrofit gives them no body; a retry is scheduled
                            // and a toast is shown only while the fragment is attached.
                            requestMobileStateAgain();
                            if (getActivity() != null) {
                                NotificationUtils.showCustomToast(getActivity().getApplicationContext(), getActivity(), "Error, please check your internet or restart the app.");
                            }
                        }
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }

                    // Dismissed after either branch, outside the try, so the wheel goes away even
                    // when the handling throws.
                    loadingAlert.dismiss();
                }

                @Override
                public void onFailure(Call<MobileState> call, Throwable t) {
                    try {
                        // Each failure schedules another attempt, so fetching repeats every 30
                        // seconds until a response with a body arrives or onDestroy removes the
                        // pending run.
                        requestMobileStateAgain();
                        loadingAlert.dismiss();
                        if (getActivity() != null) {
                            NotificationUtils.showCustomToast(getActivity().getApplicationContext(), getActivity(), "Error, please check your internet or restart the app.");
                        }
                        if (t != null) {
                            t.getMessage();
                        }
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    private void requestMobileStateAgain() {

        // The handler and runnable are created once and reused, so onDestroy can remove the single
        // runnable; every call adds one more pending run of it.
        if (mobileStateHandler == null) {
            mobileStateHandler = new Handler();
        }
        if (mobileStateRunnable == null) {
            mobileStateRunnable = new Runnable() {

                @Override
                public void run() {
                    refreshMobileState();
                }
            };
        }
        // Retry the mobile state refresh after 30 seconds
        mobileStateHandler.postDelayed(mobileStateRunnable, 1000 * 30);
    }

    public void showSnackBar(String status) {
        try {
            // Create the Snackbar
            snackbar = TSnackbar.make(getActivity().findViewById(R.id.home_realtive_layout), status, TSnackbar.LENGTH_LONG);
            // Get the Snackbar's layout view
            View snackbarView = snackbar.getView();
            // Set message text color
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            // Set snackbar background color
            snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.OrangeWarningColor));
            // Created with LENGTH_LONG but switched to indefinite before showing, so it stays
            // until dismissed.
            snackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
            snackbar.show();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Redraws the status bar of the fragment whose view was created most recently, from the
     * state last published to ApplicationClass.
     */
    public static void refreshUI() {
        // Requires that some fragment's view has been created, since instance is set only in
        // onCreateView.
        instance.mobileState = ApplicationClass.mobileState;
        instance.setupMobileStateView();
    }

    public void timeSettingSnackBar() {
        try {
            // Create the Snackbar
            timeSnackbar = TSnackbar.make(getActivity().findViewById(R.id.home_realtive_layout), "Set Date/Time Zone to Automatic", TSnackbar.LENGTH_LONG);
            // Get the Snackbar's layout view
            View snackbarView = timeSnackbar.getView();
            // Set message text color
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            // Set snackbar background color
            snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BrandRedUIColour));
            // Set action button
            timeSnackbar.setActionTextColor(Color.WHITE);
            // The action opens the system date and time settings screen.
            timeSnackbar.setAction("SETTINGS", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
                }
            });
            // Keeps LENGTH_LONG, so it hides by itself; hideTimeSnackbar also dismisses it from
            // onDestroy.
            timeSnackbar.show();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void hideTimeSnackbar() {
        try {
            // Null when the phone's time was automatic at view creation, because the banner is
            // built only otherwise.
            if (timeSnackbar != null) {
                timeSnackbar.dismiss();
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


}
