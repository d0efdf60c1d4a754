/*
 * Runs the driver app's main screen: a bottom bar that swaps fragments through
 * CommonUtils.showFragment, a custom action bar with a chat badge, and top snackbars for network
 * and GPS state. onCreate checks the session held in ApplicationClass.mobileState, picks the
 * starting tab from the "TabId" extra and builds a local receiver for booking and shift
 * broadcasts. onResume registers that receiver, the location receiver and the network/GPS
 * receivers, and may forward to another activity or a pending booking offer; onPause unregisters
 * them all. onStart binds LocationUpdatesService and starts SignalRService if it is not running,
 * and onStop unbinds. Tabs, badge counters, tab flags and the activity instance are static, so
 * they can be reached without a reference to the activity.
 */
package com.zentetec.android.Driver.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidadvance.topsnackbar.TSnackbar;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.constants.Constants;
import com.zentetec.android.Driver.fragments.AccountsFragment;
import com.zentetec.android.Driver.fragments.DashboardFragment;
import com.zentetec.android.Driver.fragments.ExpenseDetailFragment;
import com.zentetec.android.Driver.fragments.HistoryFragment;
import com.zentetec.android.Driver.fragments.LocationFragment;
import com.zentetec.android.Driver.fragments.ProfileFragment;
import com.zentetec.android.Driver.fragments.UpcomingFragment;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.services.LocationUpdatesService;
import com.zentetec.android.Driver.services.SignalRService;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.GpsStatusDetector;
import com.zentetec.android.Driver.utils.LocationUtils;
import com.zentetec.android.Driver.utils.NotificationUtils;
import com.zentetec.android.Driver.utils.SharedPrefUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;
import com.zentetec.android.Driver.utils.receivers.GPSStateReceiver;
import com.zentetec.android.Driver.utils.receivers.NetworkStateReceiver;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Implements the back stack listener and three callback interfaces, so the network receiver, the
 * GPS receiver and the GPS detector can call back into this activity to show or hide snackbars.
 */
public class HomeActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, NetworkStateReceiver.ShowTopSnackbarInterface, GPSStateReceiver.ShowGPSSnackbarInterface, GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * Assigned in BottomBarConfig. The static badge setters read these, so calling a setter before
     * the bottom bar is configured throws, and the exception goes to handleException.
     */
    private static BottomBarTab upcomingTab;
    private static BottomBarTab nowTab;
    public static BottomBar bottomBar;

    private MyReceiver myReceiver;
    /**
     * Stays null until onServiceConnected runs, and is cleared again on disconnect or in
     * clearMemory.
     */
    private LocationUpdatesService mService = null;
    /**
     * Tells onStop whether unbindService is still needed.
     */
    private boolean mBound = false;
    /**
     * Must match the value checked in onRequestPermissionsResult so that result is recognised as
     * this activity's location request.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    NetworkStateReceiver mNetworkReceiver;
    GPSStateReceiver mGPSStateReceiver;
    TSnackbar snackbar;
    TSnackbar gpsSnackbar;

    /**
     * Defaults to true and is updated by the tab listener. The booking/shift receiver looks up
     * LocationFragment only while this is true.
     */
    public static Boolean isMapFragmentActive = true;

    /**
     * Badge counters shared by the static setters. Selecting a tab resets its count, and opening
     * chat resets the action bar count.
     */
    private static Integer nowBadgeCount = 0;
    private static Integer upcomingBadgeCount = 0;
    private static Integer acNowBadgeCount = 0;

    public static TextView acbadgeView;

    /**
     * Within this class it is set only in BottomBarConfig, so it holds the tab the screen opened
     * on, not later selections.
     */
    public static Integer activeFragment;

    public static boolean isUpcomingFragmentActive;

    /**
     * True from onCreate or onResume until onPause.
     */
    public static Boolean isActive = false;

    /**
     * Comes from the "isExpense" extra. It is consumed by the first history tab selection, which
     * then shows the expense detail for mExpenseBookingId and mExpenseJobClearDateTime.
     */
    private Boolean isExpense = false;
    public String mExpenseBookingId;
    public String mExpenseJobClearDateTime;

    BroadcastReceiver broadcastReceiver;
    /**
     * Holds the same object as ApplicationClass.mobileState, set by checkMobileState. It stays
     * null when the session has expired.
     */
    private MobileState mobileState;

    private GpsStatusDetector mGpsStatusDetector;

    /**
     * Static context used by showMsgToast. It points at whichever HomeActivity last ran onCreate,
     * and clearMemory sets it back to null.
     */
    static Context instance;
    /**
     * Static so other classes can show a toast without a reference to the activity. It passes both
     * the application context and the current instance, and any exception goes to handleException.
     */
    public static void showMsgToast(String message) {
        try {
            NotificationUtils.showMsgToast(ApplicationClass.getInstance().getApplicationContext(), instance ,message);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Set before super.onCreate so the static instance and isActive flag are in place for
            // anything that runs during creation.
            instance = this;
            isActive = true;
            super.onCreate(savedInstanceState);

            // Runs before anything reads mobileState. On an expired session it only shows an
            // alert, and onCreate carries on with mobileState left null.
            checkMobileState();

            myReceiver = new MyReceiver();
            mGpsStatusDetector = new GpsStatusDetector(this);
            // The outcome arrives asynchronously through onGpsSettingStatus or
            // onGpsAlertCanceledByUser, which show or hide the GPS snackbar.
            mGpsStatusDetector.checkGpsStatus();

            setContentView(R.layout.activity_home);
            // -1 marks a missing "TabId" extra. In that case the location tab is used; for
            // example, a launch with no extras opens on tab_location.
            Integer id = getIntent().getIntExtra("TabId", -1);

            isExpense = getIntent().getBooleanExtra("isExpense", false);

            // Kept for the history tab, which passes both values to ExpenseDetailFragment when
            // isExpense is set.
            mExpenseBookingId = getIntent().getStringExtra("BookingId");
            mExpenseJobClearDateTime = getIntent().getStringExtra("JobClearDateTime");

            if (id != -1)
                BottomBarConfig(id);
            else
                BottomBarConfig(R.id.tab_location);

            // Keeps the Up button in step with the back stack. The call straight after sets the
            // initial state, because the listener fires only on changes.
            getSupportFragmentManager().addOnBackStackChangedListener(this);
            shouldDisplayHomeUp();

            // Check that the user hasn't revoked permissions by going to Settings.
            if (LocationUtils.requestingLocationUpdates(this)) {
                if (!checkPermissions()) {
                    requestPermissions();
                }
            }

            // The action bar shows only the custom layout. The chat badge and chat button are
            // looked up after this, because they live inside that layout.
            if (getSupportActionBar() != null)
            {
                ActionBar mActionBar = getSupportActionBar();
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mActionBar.setCustomView(R.layout.actionbar);
            }

            // Chat badge in the custom action bar.
            acbadgeView = (TextView) findViewById(R.id.badge_textView);
            Button btnChat = (Button)findViewById(R.id.btn_chat_tb);
            btnChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.messagesiconl, 0, 0, 0);

            // Built once here so that onResume and onPause register and unregister the same
            // instance. It handles only the two actions in the filter registered in onResume.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        Bundle bundle = intent.getExtras();
                        String intentAction = intent.getAction();
                        // A closed shift marks the driver Offline in the shared mobile state. If
                        // the location tab is showing, LocationFragment is told to redraw its
                        // status.
                        if ("SHIFT_CLOSED_ALERT".equals(intentAction)) {
                            mobileState.driver.driverStatus = "Offline";
                            if (isMapFragmentActive) {
                                LocationFragment locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(Constants.LocationFrag_TAG);
                                locationFragment.changeStatusOnBroadcast();
                            }
                        }

                        // Acts only when the unallocated booking is the current one. For example,
                        // a BOOKING_ID equal to currentBooking.id sets the driver to Available and
                        // clears currentBooking. A different ID, or values of different types,
                        // leaves the state unchanged because equals fails.
                        if ("BOOKING_UNALLOCATED".equals(intentAction)) {
                            if (bundle.get("BOOKING_ID") != null && mobileState.currentBooking != null) {
                                if (bundle.get("BOOKING_ID").equals(mobileState.currentBooking.id)) {

                                    mobileState.driver.driverStatus = "Available";
                                    mobileState.currentBooking = null;
                                    if (isMapFragmentActive) {

                                        LocationFragment locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(Constants.LocationFrag_TAG);
                                        locationFragment.changeStatusOnBroadcast();
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            };
            // Runs after setContentView, because ButterKnife binds against views that already
            // exist.
            ButterKnife.bind(this);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Enables Up only while fragments are on the back stack. If there is no action bar, the call
     * throws and is handled.
     */
    private void shouldDisplayHomeUp(){
        try {
            //Enable Up button only  if there are entries in the back stack
            boolean canBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
            getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            isActive = true;
            // New receivers are created on every resume because onPause unregisters the previous
            // ones. Each is registered with the system and then given this activity as the target
            // of its snackbar callbacks.
            mNetworkReceiver = new NetworkStateReceiver();

            mGPSStateReceiver = new GPSStateReceiver();

            this.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            this.registerReceiver(mGPSStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            mNetworkReceiver.registerReceiver(this);
            mGPSStateReceiver.registerReceiver(this);
            // Receives location updates sent on the app's local broadcast action. MyReceiver
            // passes them to the map.
            LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                    new IntentFilter("com.zentetec.android.Driver.broadcast"));

            // The "activity" extra holds a fully qualified class name, which is resolved by
            // reflection and started. Only BookingOfferId is copied across. If the class is not
            // found, the stack trace is printed and no redirect happens.
            if (getIntent().getStringExtra("activity") != null) {
                String activity = getIntent().getStringExtra("activity");
                try {
                    Class<?> clazz = Class.forName(activity);
                    //make intent from class...
                    Intent redirectIntent = new Intent(getApplicationContext(), clazz);
                    if (getIntent().getStringExtra("BookingOfferId") !=null) {
                        redirectIntent.putExtra("BookingOfferId", getIntent().getStringExtra("BookingOfferId"));
                    }
                    // Clears the extras before starting the target, so a later onResume of this
                    // same intent does not redirect again.
                    getIntent().replaceExtras(new Bundle());
                    startActivity(redirectIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // With no redirect, a booking offer ID saved in shared preferences opens
                // NewBookingOfferActivity. This happens only while the driver is neither "OnJob"
                // nor "Offline", read from ApplicationClass.mobileState.
                if (SharedPrefUtils.getStringPref(getApplicationContext(), "BookingOfferId") != null) {
                    if (!ApplicationClass.mobileState.driver.driverStatus.equals("OnJob") && !ApplicationClass.mobileState.driver.driverStatus.equals("Offline")) {

                        Intent offerIntent = new Intent(getApplicationContext(), NewBookingOfferActivity.class);
                        offerIntent.putExtra("BookingOfferId", SharedPrefUtils.getStringPref(getApplicationContext(), "BookingOfferId"));
                        offerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(offerIntent);
                    }
                }
            }

            // These actions must match the strings compared in broadcastReceiver.onReceive.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BOOKING_UNALLOCATED");
            intentFilter.addAction("SHIFT_CLOSED_ALERT");

            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onBackStackChanged() {
        shouldDisplayHomeUp();
    }



    @Override
    protected void onStart() {
        try {
            super.onStart();
            // mBound takes the return value of bindService, so a binding that was requested but
            // has not connected yet is still released in onStop. BIND_AUTO_CREATE creates the
            // service if needed.
            mBound = bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);

            // SignalRService is started, not bound, so it keeps running after onStop. The check
            // avoids sending a second start command while it is listed as running.
            if (!isMyServiceRunning(SignalRService.class)) {
                startService(new Intent(this, SignalRService.class));
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * The cast to LocalBinder assumes LocationUpdatesService runs in this process and returns that
     * binder type.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
                mService = binder.getService();
                mBound = true;
            } catch (Exception ex) {
                ApplicationClass.handleException(ex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                mService = null;
                mBound = false;
            } catch (Exception ex) {
                ApplicationClass.handleException(ex);
            }
        }
    };

    @Override
    protected void onPause() {
        try {
            super.onPause();

            // Reverses each registration made in onResume, so the receivers are active only while
            // the activity is in the foreground.
            isActive = false;
            this.unregisterReceiver(mNetworkReceiver);
            this.unregisterReceiver(mGPSStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // mBound is set by bindService in onStart, so a binding whose connection has not been
            // reported yet is released too.
            if (mBound) {
                // Unbind from the service.
                unbindService(mServiceConnection);

                mBound = false;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    /**
     * Finds the bottom bar, keeps references to the location and upcoming tabs for the badge
     * setters, selects the given tab and installs the listener. The listener chooses which
     * fragment to show and sets the two tab flags.
     */
    public void BottomBarConfig(Integer id) {
        try {
            activeFragment = id;
            bottomBar = (BottomBar) findViewById(R.id.bottomBar);

            nowTab = bottomBar.getTabWithId(R.id.tab_location);
            upcomingTab = bottomBar.getTabWithId(R.id.tab_upcoming);

            bottomBar.setDefaultTab(id);
            bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelected(@IdRes int tabId) {
                    try {
                        switch (tabId) {
                            case R.id.tab_location:
                                // Resets the count, so the next setNowBadgeCount shows 1 again.
                                nowBadgeCount = 0;
                                // Remove the badge when the now tab has been selected
                                if (nowTab != null) {
                                    nowTab.removeBadge();
                                }

                                isMapFragmentActive = true;
                                isUpcomingFragmentActive = false;
                                // Each selection shows a new fragment instance under the tab's
                                // tag.
                                CommonUtils.showFragment(LocationFragment.newInstance(), Constants.LocationFrag_TAG, HomeActivity.this);
                                break;
                            case R.id.tab_upcoming:
                                // The upcoming tab resets its own counter only; the chat badge is
                                // left alone.
                                upcomingBadgeCount = 0;
                                // Remove the badge when the upcoming tab has been selected
                                if (upcomingTab != null) {
                                    upcomingTab.removeBadge();
                                }

                                isUpcomingFragmentActive = true;
                                isMapFragmentActive = false;
                                CommonUtils.showFragment(UpcomingFragment.newInstance(), Constants.UpcomingFrag_TAG, HomeActivity.this);
                                break;
                            case R.id.tab_history:
                                isUpcomingFragmentActive = false;
                                isMapFragmentActive = false;
                                // One-shot: only the first history selection after a launch with
                                // isExpense shows ExpenseDetailFragment, and later selections show
                                // HistoryFragment. Both use HistoryFrag_TAG.
                                if (isExpense == true) {
                                    isExpense = false;
                                    CommonUtils.showFragment(ExpenseDetailFragment.newInstance(mExpenseBookingId, mExpenseJobClearDateTime), Constants.HistoryFrag_TAG, HomeActivity.this);
                                }
                                else
                                    CommonUtils.showFragment(HistoryFragment.newInstance(), Constants.HistoryFrag_TAG, HomeActivity.this);
                                break;
                            case R.id.tab_profile:

                                isUpcomingFragmentActive = false;
                                isMapFragmentActive = false;
                                CommonUtils.showFragment(ProfileFragment.newInstance(), Constants.ProfileFrag_TAG, HomeActivity.this);
                                break;
                            // Any tab id not matched above, including the accounts tab, shows
                            // AccountsFragment.
                            default:
                                isUpcomingFragmentActive = false;
                                isMapFragmentActive = false;
                                CommonUtils.showFragment(AccountsFragment.newInstance(), Constants.AccountsFrag_TAG, HomeActivity.this);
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

    @Override
    public void showSnackBar(String message) {
        try
        {
            // Anchored on the home layout's root view, and styled with white text on dark red.
            snackbar = TSnackbar.make(findViewById(R.id.home_realtive_layout), message, TSnackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.DarkRed));
            snackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
            snackbar.show();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void hideSnackBar() {
        try {
            if (snackbar != null)
                snackbar.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Increments the location tab badge and also bumps the chat badge. For example, two calls
     * starting from zero show 2 on the tab and 2 in the action bar, assuming no other chat badge
     * changes.
     */
    public static void setNowBadgeCount() {
        try {
        nowBadgeCount = nowBadgeCount + 1;
        nowTab.setBadgeCount(nowBadgeCount);
        setAcBadgeCount();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Unlike setNowBadgeCount, this does not touch the chat badge.
     */
    public static void setUpcomingBadgeCount() {
        try {
        upcomingBadgeCount = upcomingBadgeCount + 1;
        upcomingTab.setBadgeCount(upcomingBadgeCount);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * acbadgeView is found in onCreate. The count keeps growing until showChatActivity resets it
     * to zero.
     */
    public static void setAcBadgeCount() {
        try {
            acNowBadgeCount = acNowBadgeCount + 1;
            acbadgeView.setText(String.valueOf(acNowBadgeCount));
            acbadgeView.bringToFront();
            acbadgeView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void showGPSSnackBar(String message) {
        try {
            gpsSnackbar = TSnackbar.make(findViewById(R.id.home_realtive_layout), message, TSnackbar.LENGTH_LONG);
            View snackBarView = gpsSnackbar.getView();
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.BrandRedUIColour));
            gpsSnackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
            gpsSnackbar.setActionTextColor(Color.WHITE);
            gpsSnackbar.setAction("ENABLE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGpsStatusDetector.checkGpsStatus();
                }
            });
            gpsSnackbar.show();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void hideGPSSnackBar() {
        try {
            if (gpsSnackbar != null)
                gpsSnackbar.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Enabled hides the GPS bar. Disabled shows it with a prompt to turn GPS on.
     */
    @Override
    public void onGpsSettingStatus(boolean enabled) {
        if (enabled)
            hideGPSSnackBar();
        else
            showGPSSnackBar("Please enable GPS");
    }

    /**
     * A dismissed GPS dialog leaves the bar showing with a stronger message, and its ENABLE action
     * can reopen the check.
     */
    @Override
    public void onGpsAlertCanceledByUser() {
        showGPSSnackBar("GPS IS REQUIRED");
    }

    /**
     * Checks fine location only. Any exception counts as not granted.
     */
    public boolean checkPermissions() {
        try {
            return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return false;
        }
    }

    /**
     * If the system says a rationale should be shown, the request waits behind an indefinite
     * snackbar with an OK action. Otherwise the permission dialog is requested at once. Either way
     * the answer arrives in onRequestPermissionsResult.
     */
    public void requestPermissions() {
        try{
        boolean shouldProvideRationale;
        shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            Snackbar.make(findViewById(R.id.activity_home), R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Request permission
                                ActivityCompat.requestPermissions(HomeActivity.this,
                                        new String[]{ACCESS_FINE_LOCATION},
                                        REQUEST_PERMISSIONS_REQUEST_CODE);
                            }
                            catch (Exception ex) {
                                ApplicationClass.handleException(ex);
                            }
                        }
                    }).show();
        } else {
            try {
                ActivityCompat.requestPermissions(HomeActivity.this,
                        new String[]{ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSIONS_REQUEST_CODE);
            }
            catch (Exception ex) {
                ApplicationClass.handleException(ex);
            }
        }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            }
    }

    /**
     * Only the first result is read, since exactly one permission is requested. An empty result
     * array is skipped, and the system can return one when the request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
                if (grantResults.length > 0) {

                    // Permission granted.

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // When access is granted, location updates start through the bound service
                        // unless the driver is Offline.
                        if (!mobileState.driver.getDriverStatus().equals("Offline")) {
                            mService.requestServiceLocationUpdates();
                        }
                    }
                    // failed.
                    // Displaying a snack-bar to notify the user.

                    else {
                        // When access is denied, an indefinite snackbar offers a Settings action
                        // that opens this app's details page.
                        TSnackbar.make(findViewById(R.id.activity_home), R.string.permission_denied_explanation, TSnackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.settings, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // The package name is written out in full, so it must
                                            // match the application ID for the settings page to
                                            // open.
                                            Uri uri = Uri.fromParts("package","com.zentetec.android.Driver", null);
                                            intent.setData(uri);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception ex) {
                                            ApplicationClass.handleException(ex);
                                        }

                                    }
                                }).show();
                    }
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Drops the GPS detector and every held reference, including the static instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGpsStatusDetector = null;
        clearMemory();
    }

    /**
     * Clearing the static instance stops showMsgToast from holding onto a destroyed activity.
     */
    private void clearMemory() {
        snackbar = null;
        gpsSnackbar = null;
        myReceiver = null;
        mNetworkReceiver = null;
        mGPSStateReceiver = null;
        mService = null;
        broadcastReceiver = null;
        mGpsStatusDetector = null;
        instance = null;
    }

    /**
     * Up behaves like Back, so it pops the fragment back stack entry that enabled it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        try {
            onBackPressed();
            return true;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return true;
        }
    }

    /**
     * Lets fragments start location updates through the bound service. Before the service
     * connects, mService is null and the exception is handled.
     */
    public void requestLocUpForFragment(){
        try {
            mService.requestServiceLocationUpdates();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Counterpart of requestLocUpForFragment: it stops updates through the same service.
     */
    public void removeLocUpForFragment(){
        try {
            mService.removeServiceLocationUpdates();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Receives location broadcasts while the activity is resumed. It moves the LocationFragment
     * marker only when CommonUtils reports the map fragment as visible, and ignores broadcasts
     * without a location extra.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Location location = intent.getParcelableExtra("com.zentetec.android.Driver.location");
                if (location != null) {
                    if (CommonUtils.isMapFragmentVisible(HomeActivity.this)) {
                        LocationFragment locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(Constants.LocationFrag_TAG);
                        locationFragment.updateMarker(location);
                    }
                }
            } catch (Exception ex) {
                ApplicationClass.handleException(ex);
            }
        }
    }

    /**
     * Takes a View so it can be wired as a layout onClick handler. The fragment is added to the
     * back stack, which makes onBackStackChanged enable Up.
     */
    public void showDashboard (View view){
        try {
            CommonUtils.showFragmentByAddingTOBS(DashboardFragment.newInstance(), "dashboardFrag", this);
        } catch (Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Opens chat, then resets the action bar counter and hides the badge, so the next
     * setAcBadgeCount shows 1.
     */
    public void showChatActivity (View view) {
        try {
            CustomMediaMessagesActivity.open(this);
            acNowBadgeCount = 0;
            acbadgeView.setVisibility(View.GONE);
        }
        catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    /**
     * Scans every running service, since Integer.MAX_VALUE means no limit, and compares fully
     * qualified class names. If the lookup fails, the service is treated as not running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return false;
    }

    /**
     * The GPS detector sees the result first, since its settings dialog is resolved here. The
     * result is then forwarded to every attached fragment, including requests they did not start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mGpsStatusDetector.checkOnActivityResult(requestCode, resultCode);
        try {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * A null mobile state means the session is gone. Confirm relaunches the app's launch intent
     * with CLEAR_TOP and ends the process with status 1, so the app starts again from login.
     * Otherwise the state is cached in mobileState.
     */
    private void checkMobileState() {
        if (ApplicationClass.mobileState == null) {
            SweetAlertUtils.showAlert(HomeActivity.this, "Session Expired", "Please press confirm to login again", "Confirm", SweetAlertUtils.AlertType.FAIL, new Closure() {
                @Override
                public void exec() {
                    Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mStartActivity);
                    System.exit(1);
                }
            });
        } else {
            mobileState = ApplicationClass.mobileState;
        }
    }
}
