/*
 * Shows one booking assigned to the driver and moves it through its statuses from a single action
 * button. onCreate reads the booking id from the launching intent and initBooking fetches it.
 * setupBooking then builds the data-bound layout, starts the 30-second polling loop and asks for
 * the map; onMapReady and onMapLoaded register the local broadcast receiver and fit the camera.
 * Each tap confirms, sends changeBookingStatus, and redraws from the returned booking; completion
 * leads to a passenger rating, then an expense prompt. Static fields such as booking, binding,
 * isActive and isMapLoaded are shared with the static helpers and cleared in onDestroy.
 */
package com.zentetec.android.Driver.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.adapters.ProfileDialogAdapter;
import com.zentetec.android.Driver.api.BookingApi;
import com.zentetec.android.Driver.databinding.ActivityUpcomingBookingBinding;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeRatingDialog;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.libs.interfaces.RatingClosure;
import com.zentetec.android.Driver.models.AddressViewModel;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.BookingStop;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.utils.GpsStatusDetector;
import com.zentetec.android.Driver.utils.LatLngInterpolator;
import com.zentetec.android.Driver.utils.MarkerAnimation;
import com.zentetec.android.Driver.utils.NotificationUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;
import com.zentetec.android.Driver.utils.receivers.GPSStateReceiver;
import com.zentetec.android.Driver.utils.receivers.NetworkStateReceiver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// mGpsStatusDetector instantiated in onCreate()
// mGPSStateReceiver instantiated onResume()
public class UpcomingBookingActivity extends AppCompatActivity  implements
        OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GpsStatusDetector.GpsStatusDetectorCallBack
        , NetworkStateReceiver.ShowTopSnackbarInterface, GPSStateReceiver.ShowGPSSnackbarInterface
 {
    /**
     * Static, and assigned only in setupBooking; until the first booking reply arrives the
     * activity has no content view of its own.
     */
    private static ActivityUpcomingBookingBinding binding;
    /**
     * The booking on screen, rebuilt as a new Booking from every server reply; the receiver, the
     * timer and the map code all read it, and clearMemory sets it to null.
     */
    public static Booking booking;
    /**
     * True from onResume or onStart until onPause; booking-fetch errors show an alert only while
     * it is true.
     */
    public static Boolean isActive = false;
    private GoogleMap googleMap;
    private Polyline polyLine = null;
    /**
     * Stop markers currently on the map; setUpMarkersAndPolyLine removes and rebuilds them on each
     * call.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    Button swipeBtn;
    BookingApi bApi;
    /**
     * Looked up in onCreate right after the custom action bar view is installed and before any
     * content view exists.
     */
    public static TextView acbadgeView;
    /**
     * Static, so the unread count is kept across instances; setAcBadgeCount adds one and
     * showChatActivity resets it to 0.
     */
    private static Integer acUpcomingBadgeCount = 0;
    TSnackbar snackbar;
    TSnackbar gpsSnackbar;
    NetworkStateReceiver mNetworkReceiver;
    GPSStateReceiver mGPSStateReceiver;
    AwesomeSuccessDialog acDialog;
    /**
     * Loading wheel shown from onCreate until onMapLoaded or a failed booking fetch dismisses it;
     * it is also shown around status changes and rating.
     */
    KProgressHUD pDialog;
    //Car attributes
    final Handler handler = new Handler();
    /**
     * The car marker, created on the first updateMarker call and only moved and rotated after
     * that.
     */
    Marker dMarker = null;
    /**
     * Null until setupBookingUpdatesTimer runs, which is why onStart checks it before restarting
     * polling.
     */
    Runnable runTimer = null;
    /**
     * Pixel height given to the map container in setupBooking; setupMap derives the camera's
     * bottom padding from it.
     */
    int mapHeight = 0;
    /**
     * Taken from ApplicationClass.mobileState in onCreate; driver status and current booking are
     * read and changed through it.
     */
    private MobileState mMobileState;
    /**
     * Static guard for moveCamera: reset to false in onCreate and set true in onMapLoaded.
     */
    public static Boolean isMapLoaded;
    TextView address_title;
    TextView topBookingProgressText;
    /**
     * Previous location passed to updateMarker, kept so the next one can derive a bearing from it.
     */
    Location dLocation;
    /** Set in onMapLoaded; onStart registers the local receiver with it again after a stop. */
    IntentFilter broadcastFilter;
    /**
     * Static reference used by showMsgToast; cleared in clearMemory.
     */
    static Context instance;
    Context context;
    private AwesomeSuccessDialog mExpensesDialog;
    private GpsStatusDetector mGpsStatusDetector;

     @Override
     protected void onCreate(final Bundle savedInstanceState) {
         try {
             // Reset first because the static flag may still be true from an earlier instance,
             // which would let moveCamera run before this map has loaded.
             isMapLoaded = false;
             instance = this;
             super.onCreate(savedInstanceState);
             mGpsStatusDetector = new GpsStatusDetector(this);
             // The wheel stays up through the booking fetch and the map load; onMapLoaded or a
             // failed fetch dismisses it.
             pDialog = SweetAlertUtils.showProgressWheel(UpcomingBookingActivity.this,false);
             pDialog.show();
             bApi = ApplicationClass.getApi(BookingApi.class);
             // Replaces the title with the custom action bar layout, which is where the chat badge
             // view is found.
             if (getSupportActionBar() != null) {
                 getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                 getSupportActionBar().setCustomView(R.layout.actionbar);
             }
             getSupportActionBar().setDisplayHomeAsUpEnabled(true);
             acbadgeView = findViewById(R.id.badge_textView);
             //Load the most recent mobilestate
             if (ApplicationClass.mobileState != null) {
                 mMobileState = ApplicationClass.mobileState;
             } else {
                 // With no stored mobile state the driver must log in again: Confirm relaunches
                 // the app's launcher intent with FLAG_ACTIVITY_CLEAR_TOP and ends the process
                 // with System.exit(1).
                 SweetAlertUtils.showAlert(UpcomingBookingActivity.this, "Session Expired", "Please press confirm to login again", "Confirm", SweetAlertUtils.AlertType.FAIL, new Closure() {
                     @Override
                     public void exec() {
                         Intent i = getBaseContext().getPackageManager()
                                 .getLaunchIntentForPackage(getBaseContext().getPackageName());
                         i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         startActivity(i);
                         System.exit(1);
                     }
                 });
             }
             //Load the booking from server
             if (getIntent().getStringExtra("BookingId") != null) {
                 initBooking(getIntent().getStringExtra("BookingId"));
             } else {
                 // Without an id there is nothing to load, so the activity closes.
                 finish();
             }

         }catch (Exception e){
             // Exceptions here and throughout the activity go to ApplicationClass.handleException
             // instead of escaping; the step that threw is simply abandoned.
             ApplicationClass.handleException(e);
         }
    }

     /**
      * Hands a maps URL for the next stop to whatever app handles ACTION_VIEW; a stop at 51.5,
      * -0.12 gives daddr=51.5,-0.12.
      */
     public void openGoogleDirections(View v){
         try {
             BookingStop navigationStop = booking.getNextStop();
             Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                     Uri.parse("http://maps.google.com/maps?daddr=" + navigationStop.latitude + "," + navigationStop.longitude));
             startActivity(intent);
         }catch (Exception e){
             ApplicationClass.handleException(e);
         }
     }

    //use the id to get the booking
    public void initBooking(String BookingId) {
        // A null or empty id sends no request, so neither callback runs and the wheel from
        // onCreate stays showing.
        try {
            if (BookingId != null && !BookingId.equals("")) {
                Map<String, String> postParam = new HashMap<>();
                postParam.put("bookingId",  BookingId);
                // Sends the id as the bookingId parameter with the bearer token; the reply arrives
                // on Retrofit's callback, on the main thread on Android.
                bApi.getBookingDetails("Bearer " + ApplicationClass.Token, postParam).enqueue(new Callback<Booking>() {
                    @Override
                    public void onResponse(Call<Booking> call, Response<Booking> response) {
                        try {
                            if (response.body() != null) {
                                if (response.body() != null) {
                                    booking = new Booking(response.body());
                                    // No driver, or a different driver, means the booking was
                                    // taken away: the shared state is reset to Available and the
                                    // screen returns home. Otherwise setupBooking builds the
                                    // screen.
                                    if (booking.driverId == null || !booking.driverId.equals(ApplicationClass.mobileState.driver.id)) {
                                        //set to available
                                        ApplicationClass.mobileState.currentBooking = null;
                                        ApplicationClass.mobileState.driver.driverStatus = "Available";
                                        NotificationUtils.showCustomToast( getApplicationContext(), UpcomingBookingActivity.this, "Booking Unallocated");
                                        onSupportNavigateUp();
                                    }else{
                                        setupBooking();
                                    }
                                }
                            } else {
                                // An error status brings no booking: it is handled like a failure.
                                onFailure(call, null);
                            }
                        }catch (Exception e){
                            ApplicationClass.handleException(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<Booking> call, Throwable t) {
                        if (t != null){ String message = t.getMessage(); }
                        // The alert needs a visible activity, so a failure that arrives while
                        // paused only dismisses the wheel.
                        if (isActive) {
                            SweetAlertUtils.showAlert(UpcomingBookingActivity.this, "API Error Occured", "Please check your internet and restart the app", "OK", SweetAlertUtils.AlertType.FAIL, new Closure() {
                                @Override
                                public void exec() { /* Do Nothing */ }
                            });
                        }
                        // Without this the wheel shown in onCreate would stay up, since
                        // onMapLoaded is never reached after a failed fetch.
                        if(pDialog != null) pDialog.dismiss();
                    }
                });
            }

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    public void showInfo(View v) {
        // Scrolls so the journey details title sits at the top, using the title's Y position as
        // the scroll offset.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.upcoming_booking_scroll);
        final View infoTitle = findViewById(R.id.journey_details_title);
        scrollView.smoothScrollTo(0, (int) infoTitle.getY());
    }

    public void showPassengerDialog(View v) {
        // The adapter supplies the rows; a tap on position 0 dials the passenger's notification
        // phone, position 1 opens an SMS to it, and any tap closes the dialog.
        ProfileDialogAdapter adapter = new ProfileDialogAdapter(UpcomingBookingActivity.this);
        ListHolder holder = new ListHolder();
        DialogPlus dialog = DialogPlus.newDialog(UpcomingBookingActivity.this)
                .setContentHolder(holder)
                .setCancelable(false)
                .setAdapter(adapter)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogPlus dialogPlus) {
                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        switch (position) {
                            case 0 :
                                Intent call = new Intent(Intent.ACTION_DIAL,
                                        Uri.fromParts("tel", booking.passengerNotificationPhone, null));
                                startActivity(call);
                                break;
                            case 1 :
                                Intent sms = new Intent(Intent.ACTION_VIEW,
                                        Uri.fromParts("sms", booking.passengerNotificationPhone, null));
                                startActivity(sms);
                                break;

                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
    private void setupBooking() {
        //Sets Up the Information text and make the buttons visible
        binding = DataBindingUtil.setContentView(this, R.layout.activity_upcoming_booking);
        RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.map_view);
        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        int height = size.y - (findViewById(R.id.action_bar)).getHeight() - 170; //approx footer height
        // With a 1920-pixel-tall display and a 168-pixel action bar the map gets 1920 - 168 - 170
        // = 1582 pixels.
        mapHeight = height;
        mapLayout.getLayoutParams().height = height;
        binding.setBooking(booking);
        // The stops go into an ObservableArrayList bound with BR.stop and address_item, so the
        // list shows one row per stop.
        AddressViewModel addressViewModel = new AddressViewModel();
        addressViewModel.items = new ObservableArrayList();
        addressViewModel.items.addAll(booking.bookingStops);
        addressViewModel.itemBinding = ItemBinding.of(BR.stop, R.layout.address_item);
        binding.setAddressModel(addressViewModel);
        address_title = findViewById(R.id.fragment_map_status);
        findViewById(R.id.booking_info).setVisibility(View.VISIBLE);
        findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
        topBookingProgressText = (TextView) findViewById(R.id.upcomingbooking_progress_text);

        Button buttonChat = findViewById(R.id.btn_chat_tb);
        // Puts the message icon on the left of the chat button.
        buttonChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.messagesicon, 0, 0, 0);
        buttonChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.messagesicon, 0, 0, 0);

        //Set up UI for allocated bookings
        if(!booking.bookingStatus.equals("Allocated")){
            TextView button = findViewById(R.id.passenger_profile);
            button.setVisibility(View.VISIBLE);
            if(booking.paymentMethod.equalsIgnoreCase("CASH")) {
                findViewById(R.id.fare_card).setVisibility(View.GONE);
                findViewById(R.id.fare_card_top).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.fare_card).setVisibility(View.GONE);
                findViewById(R.id.fare_card_top).setVisibility(View.GONE);
            }
        }else{
            TextView button = findViewById(R.id.passenger_profile_disabled);
            button.setVisibility(View.VISIBLE);
            if(booking.paymentMethod.equalsIgnoreCase("CASH")) {
                findViewById(R.id.fare_card).setVisibility(View.VISIBLE);
                findViewById(R.id.fare_card_top).setVisibility(View.GONE);
            }else{
                findViewById(R.id.fare_card).setVisibility(View.GONE);
                findViewById(R.id.fare_card_top).setVisibility(View.GONE);
            }
        }

        //Setup Map
        initMap();
        //Setup the SwipeToUpdateButton
        setupSwipeButton();

        //Add text to header
        String headerText = getHeaderText();
        if(headerText.isEmpty()){
            topBookingProgressText.setVisibility(View.GONE);
        }else{
            topBookingProgressText.setVisibility(View.VISIBLE);
            topBookingProgressText.setText(headerText);
        }

        // Polling starts only after the layout exists, because each poll rebinds it.
        setupBookingUpdatesTimer();
    }

    private void initMap() {
        // getMapAsync calls onMapReady later with the map; the googleMap field stays null until
        // then.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.upcoming_map);
        mapFragment.getMapAsync(this);
        final RelativeLayout mapView = (RelativeLayout) findViewById(R.id.map_view);
        // Picasso holds its targets weakly, so storing the target as the view's tag keeps it alive
        // while any load into it runs.
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) { }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mapView.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        };
        mapView.setTag(target);
    }

    @Override
    public boolean onSupportNavigateUp() {
        //Clear the timers and return.
        handler.removeCallbacks(runTimer);
        // LocalBroadcastManager ignores a receiver that is not registered, so this is harmless
        // when leaving before onMapLoaded registered it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        pDialog.show();
        // Home opens on the upcoming tab; CLEAR_TOP with NEW_TASK brings back an existing home
        // screen instead of stacking a new one.
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        i.putExtra("TabId", R.id.tab_upcoming);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        if(pDialog != null) pDialog.dismiss();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back always goes through the same path as the up button, so it never just pops this
        // activity.
        onSupportNavigateUp();
    }

     @Override
     protected void onResume() {
         super.onResume();
         isActive = true;
         // New receivers are made on every resume and unregistered in onPause, so each
         // registration has a matching unregistration.
         mNetworkReceiver = new NetworkStateReceiver();
         //an instance of GPSStateReceiver should be created
         mGPSStateReceiver = new GPSStateReceiver();
         registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
         registerReceiver(mGPSStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
         // Hands this activity to the receivers as the target of their snackbar callbacks.
         mNetworkReceiver.registerReceiver(UpcomingBookingActivity.this);
         mGPSStateReceiver.registerReceiver(UpcomingBookingActivity.this);

     }

    @Override
    protected void onPause() {
        super.onPause();
        // The confirmation dialog is hidden and dropped so a pending status confirmation cannot be
        // confirmed while paused.
        if(acDialog != null){
            acDialog.hide();
            acDialog = null;
        }
        if(pDialog != null) pDialog.dismiss();
         // These receivers were registered in onResume; onPause always follows it, so the pair
         // stays balanced.
         unregisterReceiver(mNetworkReceiver);
         unregisterReceiver(mGPSStateReceiver);
         isActive = false;
    }
     @Override
     protected void onDestroy() {
         super.onDestroy();
         // The static fields would otherwise keep the destroyed activity and its views reachable.
         clearMemory();
         mGpsStatusDetector = null;

     }

     /**
      * Nulls the static references (instance, binding, badge view, booking) together with the
      * instance fields that hold views, dialogs, map objects and the API.
      */
     private void clearMemory(){
         //Clear Memory
         instance = null;
         binding = null;
         acbadgeView = null;
         polyLine = null;
         markers = null;
         booking = null;
         googleMap = null;
         swipeBtn = null;
         bApi = null;
         snackbar = null;
         gpsSnackbar = null;
         mNetworkReceiver = null;
         mGPSStateReceiver = null;
         acDialog = null;
         pDialog = null;
         dMarker = null;
         runTimer = null;
         address_title = null;
         topBookingProgressText = null;
         dLocation = null;
         context = null;
         mGpsStatusDetector = null;
         mExpensesDialog = null;
     }
    /**
     * Polling and local broadcasts stop while the screen is hidden. onStart starts them again once
     * setupBooking and onMapLoaded have started them the first time.
     */
    @Override
    protected void onStop() {
        // Stops the polling loop; onStart posts it again if it was ever created.
        handler.removeCallbacks(runTimer);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    protected void onStart() {
        // isActive is set here too, so alerts work between onStart and onResume.
        isActive = true;
        super.onStart();
        // On the first start runTimer is still null because the booking has not loaded; later
        // starts remove any pending post first so only one polling loop runs, and resume polling
        // after 5 seconds.
        if (runTimer != null) {
            handler.removeCallbacks(runTimer);
            handler.postDelayed(runTimer, 5000);
        }
        // broadcastFilter stays null until onMapLoaded, so before the map has loaded no receiver
        // is registered here.
        if (broadcastFilter != null)
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, broadcastFilter);
    }

     public void setupBookingUpdatesTimer() {
         try {
             // Define the code block to be executed
             runTimer = new Runnable() {
                 @Override
                 public void run() {
                     // Do something here on the main thread
                     //get API data here
                     updateBooking();
                     // The runnable schedules itself again after each run, which keeps the loop
                     // going until handler.removeCallbacks(runTimer) cuts it.
                     handler.postDelayed(this, 30000);
                 }
             };
             // Start the initial runnable task after 5 seconds, then repeat every 30 seconds
             handler.postDelayed(runTimer, 5000);
         }catch (Exception e){
             ApplicationClass.handleException(e);
         }
     }

    public void setupSwipeButton(){
        //Setup the SwipeToUpdate Button based on the booking status.
        try {
            swipeBtn = (Button) findViewById(R.id.swipe_button);
            final ShimmerFrameLayout container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
            // An Allocated booking may only start when the server says so: the driver's last known
            // latitude and longitude are sent to canDriverStart. With no known location the button
            // is disabled without asking.
            if (booking.bookingStatus.equals("Allocated")) {
                Location mLocation = ApplicationClass.location;
                if (mLocation != null) {
                    bApi.canDriverStart("Bearer " + ApplicationClass.Token,
                            booking.getId(), String.valueOf(mLocation.getLatitude()),String.valueOf(mLocation.getLongitude()))
                            .enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    try {
                                        if (response.body() != null)  {
                                            // Reads the CanStart field as a boolean; if the field
                                            // is missing the call throws, the exception is handled
                                            // below, and the button keeps its previous state.
                                            Boolean canStart = Boolean.valueOf(response.body().get("CanStart").getAsBoolean());
                                            if(canStart){
                                                 swipeBtn.setText("CLICK TO START");
                                                 swipeBtn.setEnabled(true);
                                                 // Enabled look: shimmer base alpha 0.85 and
                                                 // intensity 0.30; the disabled look below uses 0.55
                                                 // and 0.10.
                                                 container.setBaseAlpha(0.85f);
                                                 container.setIntensity(0.30f);
                                            }else{
                                                 swipeBtn.setText("TOO EARLY TO START");
                                                 swipeBtn.setEnabled(false);
                                                 container.setBaseAlpha(0.55f);
                                                 container.setIntensity(0.10f);
                                            }
                                        } else {
                                             // A reply with no body is treated as not yet allowed.
                                             swipeBtn.setText("TOO EARLY TO START");
                                             swipeBtn.setEnabled(false);
                                             container.setBaseAlpha(0.55f);
                                             container.setIntensity(0.10f);
                                        }
                                        // start your shimmer animation
                                        container.startShimmerAnimation();
                                        container.setVisibility(View.VISIBLE);
                                    }catch (Exception e){
                                        ApplicationClass.handleException(e);
                                    }
                                }
                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                     // A network failure also disables the button, and always
                                     // shows an alert, unlike the booking fetches.
                                     swipeBtn.setText("TOO EARLY TO START");
                                     swipeBtn.setEnabled(false);
                                     container.setBaseAlpha(0.55f);
                                     container.setIntensity(0.10f);
                                     // start your shimmer animation
                                     container.startShimmerAnimation();
                                     container.setVisibility(View.VISIBLE);
                                     if (t != null){ String message = t.getMessage(); }
                                     SweetAlertUtils.showAlert(UpcomingBookingActivity.this, "API Error Occured", "Please check your internet and restart the app", "OK", SweetAlertUtils.AlertType.FAIL, new Closure() {
                                         @Override
                                         public void exec() { /* Do Nothing */ }
                                     });
                                }
                            });
                } else {
                     swipeBtn.setText("TOO EARLY TO START");
                     swipeBtn.setEnabled(false);
                     container.setBaseAlpha(0.55f);
                     container.setIntensity(0.10f);
                     // start your shimmer animation
                     container.startShimmerAnimation();
                     container.setVisibility(View.VISIBLE);
                }
            } else {
                // Past Allocated no server check is needed; the label comes from getSwipeText and
                // END JOURNEY gets a red background, every other label green.
                String btnText = getSwipeText();
                if (btnText.equals("END JOURNEY")) {
                    swipeBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_btn_red));
                } else {
                    swipeBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_btn_green));
                }
                swipeBtn.setText(btnText);
                container.setBaseAlpha(0.85f);
                container.setIntensity(0.30f);
                // start your shimmer animation
                container.startShimmerAnimation();
                container.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }
    /**
     * InProgress ends the journey when AsDirected is true or NextStop equals the stop count: with
     * 3 stops, NextStop 3 gives END JOURNEY and NextStop 2 gives NEXT STOP. Allocated and Arrived
     * share a label; unknown statuses give an empty string.
     */
    public String getSwipeText(){
        //Defines the text that will appear on the custom swipetoupdate button
        switch (booking.bookingStatus){
            case "Allocated": return "CLICK TO START";
            case "Arrived": return "CLICK TO START";
            case "InProgress":
                if(Boolean.TRUE.equals(booking.AsDirected)) return "END JOURNEY";
                if(booking.NextStop.intValue() == booking.bookingStops.size()) return "END JOURNEY";
                return "NEXT STOP";
            case "OnRoute": return "CLICK WHEN ARRIVED";


        }
        return "";
    }
    public String getHeaderText(){
        //Defines the text that will appear in the booking progress header
        switch (booking.bookingStatus){
            // Any status not listed, InProgress included, falls through to "Journey In Progress";
            // Allocated's empty string makes setupBooking hide the header.
            case "OnRoute": return "EnRoute To Passenger";
            case "Allocated": return "";
            case "Arrived": return "Awaiting POB";
        }
        return "Journey In Progress";
    }
    /**
     * Returns the lowercase status sent to changeBookingStatus; the InProgress rule matches
     * getSwipeText, so the button label and the action it triggers agree. Unknown statuses give an
     * empty string.
     */
    public String getNextStatus(){
        //Defines the next status after the swipefunction is performed.
        switch (booking.bookingStatus){
            case "Allocated": return "onroute";
            case "OnRoute": return "arrived";
            case "Arrived": return "inprogress";
            case "InProgress":
                if(Boolean.TRUE.equals(booking.AsDirected)) return "cleared";
                if(booking.NextStop.intValue() == booking.bookingStops.size()) return "cleared";
                return "nextstop";
        }
        return "";
    }
    /**
     * Same InProgress rule as getSwipeText; unlike the other helpers an unknown status gives null.
     */
    public String getConfirmationText(){
        //Defines the confirmation text after the swipefunction is performed.
        switch (booking.bookingStatus){
            case "Allocated": return "This booking will be marked EnRoute.";
            case "OnRoute": return "This booking will be marked Arrived and passenger will recieve notification.";
            case "Arrived": return "Please ensure that the passenger is in the car.";
            case "InProgress":
                if(Boolean.TRUE.equals(booking.AsDirected)) return "This will complete the journey.";
                if(booking.NextStop.intValue() == booking.bookingStops.size()) return "This will complete the journey.";
                return "You will be taken to the next Stop.";
        }
        return null;
    }

    /**
     * Fetches the booking through a $filter query, for example Id eq guid'abc' for id abc, using
     * the intent's id when no booking is loaded yet. $expand asks for the related records in the
     * same reply. Called by the timer, by BOOKING_CHANGED broadcasts and after a failed status
     * change.
     */
    public void updateBooking(){
        //update booking status
        try {
            Map<String, String> postParam = new HashMap<String, String>();
            if(booking != null)
                postParam.put("$filter", "Id eq guid'" + booking.id + "'");
            else
                postParam.put("$filter", "Id eq guid'" + getIntent().getStringExtra("BookingId") + "'");

            postParam.put("$expand", "VehicleType,LeadPassenger,Client,BookingStops,Driver,FlightInfo,Vehicle/Type,Currency");

            bApi.getBooking("Bearer " + ApplicationClass.Token, postParam).enqueue(new Callback<List<Booking>>() {
                @Override
                public void onResponse(Call<List<Booking>> call, Response<List<Booking>> response) {
                    try {
                        if (response.body() != null) {
                            // Only the first element is used; an empty list makes get(0) throw,
                            // which is handled below and leaves the screen as it was.
                            if (response.body().get(0) != null) {
                                booking = new Booking(response.body().get(0));
                                // Same reassignment check as initBooking, but through
                                // mMobileState, the reference taken in onCreate.
                                if(booking.driverId == null || !booking.driverId.equals(mMobileState.driver.id)){
                                    //set to available
                                    mMobileState.currentBooking = null;
                                    mMobileState.driver.driverStatus = "Available";
                                    NotificationUtils.showCustomToast( getApplicationContext(), UpcomingBookingActivity.this, "Booking Unallocated");
                                    onSupportNavigateUp();
                                }else {
                                    // Rebinds the booking and the stop list, then rebuilds
                                    // markers, camera and button from the fresh data.
                                    binding.setBooking(booking);
                                    AddressViewModel addressViewModel = new AddressViewModel();
                                    addressViewModel.items.addAll(booking.bookingStops);
                                    addressViewModel.itemBinding = ItemBinding.of(BR.stop, R.layout.address_item);
                                    binding.setAddressModel(addressViewModel);
                                    setupMap();
                                    setupSwipeButton();
                                }
                            }
                        }
                    }catch (Exception e){
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onFailure(Call<List<Booking>> call, Throwable t) {
                    if (t != null){ String message = t.getMessage(); }
                    // Polling alerts only while visible; the timer itself is stopped in onStop.
                    if (isActive) {
                        SweetAlertUtils.showAlert(UpcomingBookingActivity.this, "API Error Occured", "Please check your internet and restart the app", "OK", SweetAlertUtils.AlertType.FAIL, new Closure() {
                            @Override
                            public void exec() { /* Do Nothing */ }
                        });
                    }
                }
            });
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }
    public void handleClick(View view){
        try{
            // Offline drivers get a warning and no status change.
            if (mMobileState.driver.driverStatus.equals("Offline")) {
                SweetAlertUtils.showAlert(this, "Not on Shift", "You cannot update this booking as you are not on shift.Please start a shift and try again.", "Close",  SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() { /* Do nothing*/ }
                });
                return;
            }
            // The confirmation text depends on the current status; acDialog is kept so onPause can
            // hide it.
            acDialog = SweetAlertUtils.getActionableAlerts(UpcomingBookingActivity.this, "Are you sure?", getConfirmationText(), "Confirm", "Cancel", SweetAlertUtils.AlertType.WARN, new Closure() {
                @Override
                public void exec() {
                    try {
                        pDialog.show();

                        // The next status is worked out from the booking as it is before the
                        // request is sent.
                        final String nextStatus = getNextStatus();
                        Integer stopOrder = null;
                        // Starting an Allocated booking switches the layout at once, before the
                        // server answers: the card and transient layer go, the status area shows,
                        // and the cash fare card moves to the top.
                        if (booking.bookingStatus.equals("Allocated")) {
                            findViewById(R.id.card).setVisibility(View.GONE);
                            if(booking.paymentMethod.equalsIgnoreCase("CASH")) {
                                findViewById(R.id.fare_card).setVisibility(View.GONE);
                                findViewById(R.id.fare_card_top).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.fare_card).setVisibility(View.GONE);
                                findViewById(R.id.fare_card_top).setVisibility(View.GONE);
                            }
                            findViewById(R.id.transient_layer).setVisibility(View.GONE);
                            findViewById(R.id.map_status_area).setVisibility(View.VISIBLE);
                        }
                        // Only a move to the next stop sends a stop order, one past the current
                        // NextStop; with NextStop 2 it sends 3. Other statuses send null.
                        if(nextStatus.equals("nextstop")){
                            stopOrder = Integer.valueOf(booking.NextStop.intValue() + 1);
                        }
                        bApi.changeBookingStatus(nextStatus, "Bearer " + ApplicationClass.Token, booking.getId(), stopOrder).enqueue(new Callback<Booking>() {
                            @Override
                            public void onResponse(Call<Booking> call, Response<Booking> response) {
                                try {
                                    if(pDialog != null) pDialog.dismiss();

                                    // Retrofit gives a null body for any non-2xx answer. The
                                    // answer does not say whether the booking is still this
                                    // driver's, so the booking is fetched again: updateBooking
                                    // leaves the screen only if it is not.
                                    if(response.body() == null){
                                        updateBooking();
                                        // After asking for a fresh copy, the same error alert as a
                                        // network failure is shown.
                                        onFailure(call, null);
                                    }else {
                                        booking = new Booking(response.body());
                                        // The returned booking is checked again, since it may have
                                        // been reassigned meanwhile.
                                        if(booking.driverId == null || !booking.driverId.equals(mMobileState.driver.id)){
                                            //set to available
                                            mMobileState.currentBooking = null;
                                            mMobileState.driver.driverStatus = "Available";
                                            NotificationUtils.showCustomToast( getApplicationContext(), UpcomingBookingActivity.this, "Booking Unallocated");
                                            onSupportNavigateUp();
                                        }else {
                                            binding.setBooking(booking);
                                            // The shared state now records the driver as on this
                                            // job.
                                            mMobileState.driver.currentBookingId = booking.id;
                                            mMobileState.driver.driverStatus = "OnJob";
                                            mMobileState.currentBooking = booking;
                                            // Mirrors setupBooking: past Allocated the header and
                                            // enabled passenger button show, otherwise the
                                            // disabled button shows and the header is hidden.
                                            if (!booking.bookingStatus.equals("Allocated")) {
                                                topBookingProgressText.setVisibility(View.VISIBLE);
                                                topBookingProgressText.setText(getHeaderText());
                                                TextView button = findViewById(R.id.passenger_profile);
                                                button.setVisibility(View.VISIBLE);
                                                TextView disabledButton = findViewById(R.id.passenger_profile_disabled);
                                                disabledButton.setVisibility(View.GONE);
                                            }else{
                                                topBookingProgressText.setVisibility(View.GONE);
                                                TextView button = findViewById(R.id.passenger_profile);
                                                button.setVisibility(View.GONE);
                                                TextView disabledButton = findViewById(R.id.passenger_profile_disabled);
                                                disabledButton.setVisibility(View.VISIBLE);
                                            }
                                            // A completed booking frees the driver in the shared
                                            // state and starts the rating, then expense, sequence.
                                            if (booking.bookingStatus.equals("Completed")) {
                                                //Reset the driver to available
                                                ApplicationClass.mobileState.driver.driverStatus = "Available";
                                                ApplicationClass.mobileState.driver.currentBookingId = null;
                                                ApplicationClass.mobileState.currentBooking = null;
                                                openRatingDialog(booking.id, booking.JobClearDateTime);
                                            } else {
                                                String btnText = getSwipeText();
                                                // Only END JOURNEY changes the background to red;
                                                // other labels keep the current background. The
                                                // camera is then refitted with 100-pixel padding on
                                                // each side.
                                                if (btnText.equals("END JOURNEY")) {
                                                    swipeBtn.setBackground(ContextCompat.getDrawable(UpcomingBookingActivity.this, R.drawable.rounded_btn_red));
                                                }
                                                swipeBtn.setText(btnText);
                                                moveCamera(100,100,100,100,0);
                                            }
                                        }
                                    }

                                }catch (Exception e){
                                    ApplicationClass.handleException(e);
                                }
                            }
                            @Override
                            public void onFailure(Call<Booking> call, Throwable t) {
                                if(pDialog != null) pDialog.dismiss();
                                if (t != null) { String message = t.getMessage(); }

                                SweetAlertUtils.showAlert(UpcomingBookingActivity.this, "API Error Occured", "Please check your internet and restart the app", "OK", SweetAlertUtils.AlertType.FAIL, new Closure() {
                                    @Override
                                    public void exec() { /* Do Nothing */ }
                                });
                            }
                        });


                    }catch (Exception e){
                        ApplicationClass.handleException(e);
                    }
                }
            }, new Closure() {
                @Override
                public void exec() { /* Do nothing*/ }
            });
            acDialog.show();

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }

    private void openRatingDialog(String bookingId, String jobCompleteDateTime) {
        // The neutral Confirm button passes the chosen rating; Math.round turns 3.5 into 4 and 3.4
        // into 3 before it is sent.
        new AwesomeRatingDialog(this)
                .setNeutralButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setNeutralButtonText("Confirm")
                .setTitle("Rate Passenger")
                .setNeutralButtonTextColor(android.R.color.white)
                .setNeutralButtonClick(new RatingClosure() {
                                           @Override
                                           public void exec(float rating) {
                                               pDialog.show();
                                               ratePassenger(Math.round(rating), bookingId, jobCompleteDateTime);
                                           }
                                       }
                )
                .show();
    }

    private void ratePassenger(int ratingValue, String bookingId, final String jobCleraedDateTime){
        // Each outcome, success, error status or network failure, leads to openExpenseDialog, so
        // the rating result never stops the flow.
        bApi.ratePassenger("Bearer " + ApplicationClass.Token, bookingId, String.valueOf(ratingValue))
                .enqueue(new Callback<Booking>() {
                    @Override
                    public void onResponse(Call<Booking> call, Response<Booking> response) {
                        if(pDialog != null) pDialog.dismiss();
                        if (response.isSuccessful()) {
                            openExpenseDialog(bookingId, jobCleraedDateTime);
                        } else {
                            try{
                                openExpenseDialog(bookingId, jobCleraedDateTime);
                            }catch (Exception e){
                                ApplicationClass.handleException(e);
                                openExpenseDialog(bookingId, jobCleraedDateTime);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Booking> call, Throwable t) {
                        if(pDialog != null) pDialog.dismiss();
                        openExpenseDialog(bookingId, jobCleraedDateTime);
                    }
                });
    }

    private void openExpenseDialog(final String bookingId, final String jobCleraedDateTime) {
        // Add Expense leads to openExpensesScreen; Cancel returns to the upcoming tab through
        // openUpcomingFragment.
        mExpensesDialog =  SweetAlertUtils.getActionableAlerts(UpcomingBookingActivity.this,"Add Expense", "Do you want to add expense ?",
                "Add Expense", "Cancel", SweetAlertUtils.AlertType.EXPENSE, new Closure() {
                    @Override
                    public void exec() {
                        try {
                            openExpensesScreen(bookingId, jobCleraedDateTime);
                        } catch (Exception e) {
                            ApplicationClass.handleException(e);
                        }
                    }
                }, new Closure() {
                    @Override
                    public void exec() {
                        openUpcomingFragment();
                    }
                });
        mExpensesDialog.show();
    }
    private void openUpcomingFragment(){
        //On Cancel close the activity and refresh the home screen
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("TabId", R.id.tab_upcoming);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity finishes before home is started on the upcoming tab, so it is not left on
        // the back stack.
        finish();
        startActivity(intent);

    }
    private void openExpensesScreen(String bookingId, String jobCleraedDateTime) {
        // Home opens on the history tab with the booking id, the job clear time and isExpense set
        // to true.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("TabId", R.id.tab_history);
        intent.putExtra("BookingId", bookingId);
        intent.putExtra("isExpense", true);
        intent.putExtra("JobClearDateTime", jobCleraedDateTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);

    }

    public void setUpMarkersAndPolyLine(){
        // Does nothing until onMapReady has set googleMap.
        if(googleMap != null) {
            try {
                // Old polyline and markers are removed first so repeated calls from polling do not
                // stack copies on the map.
                if (polyLine != null) polyLine.remove();
                if (markers != null && markers.size() > 0) {
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).remove();
                    }
                    markers.clear();
                }
                ArrayList<BookingStop> stops = new ArrayList();
                stops.addAll(booking.bookingStops);
                for (int i = 0; i < stops.size(); i++) {
                    Double lat = stops.get(i).latitude;
                    Double lng = stops.get(i).longitude;
                    // Stops without both coordinates get no marker; stopOrder 2, for example,
                    // looks up the drawable markericon2.
                    if (lat != null && lng != null) {
                        LatLng point = new LatLng(lat, lng);
                        // marker drawables are named after the stop order
                        int resourceId = getResources().getIdentifier("markericon" + stops.get(i).stopOrder, "drawable", getPackageName());
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resourceId);
                        markers.add(googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bmp))));
                    }
                }
                // The car marker is refreshed from the last known location.
                if (ApplicationClass.location != null)updateMarker(ApplicationClass.location);
                // Without an encoded route only the markers are drawn; otherwise the route is
                // decoded with PolyUtil and drawn 10 pixels wide.
                if (booking.encodedRoute == null || booking.encodedRoute.equals("")) return;
                PolylineOptions options = new PolylineOptions().width(10).color(ContextCompat.getColor(this, R.color.polyline)).addAll(PolyUtil.decode(booking.encodedRoute));
                polyLine = googleMap.addPolyline(options);
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map and asks for onMapLoaded; markers and camera wait for that callback.
        this.googleMap = googleMap;
        this.googleMap.setIndoorEnabled(false);
        this.googleMap.setOnMapLoadedCallback(this); //this is important
        this.googleMap.setIndoorEnabled(false);
    }

    /**
     * The local receiver is first registered here (onStart registers it again after a stop), so
     * booking, shift and location broadcasts are handled once the map has loaded. This is also
     * where the loading wheel from onCreate goes away after a successful load.
     */
    @Override
    public void onMapLoaded() {
        // Set before setupMap so that moveCamera passes its guard; fitting bounds needs a map that
        // has been laid out.
        isMapLoaded = true;
        broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("BOOKING_CHANGED");
        broadcastFilter.addAction("BOOKING_UNALLOCATED");
        broadcastFilter.addAction("SHIFT_CLOSED_ALERT");
        broadcastFilter.addAction("com.zentetec.android.Driver.broadcast");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, broadcastFilter);
        setupMap();
        if(pDialog != null) pDialog.dismiss();

        try {
                // The detector reports back through onGpsSettingStatus or
                // onGpsAlertCanceledByUser.
                mGpsStatusDetector.checkGpsStatus();
        }catch (Exception e ){
            ApplicationClass.handleException(e);
        }
    }

    public void setupMap(){
        try {
            setUpMarkersAndPolyLine();
            // While Allocated the bottom padding is mapHeight divided by xdpi/160: with mapHeight
            // 1582 and xdpi 320 that is 1582 / 2 = 791. Other statuses switch the layout as
            // handleClick does and pad 100 pixels on each side.
            if (booking.bookingStatus.equals("Allocated")) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                moveCamera(100, 0,100 , Math.round(mapHeight / (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT)), 10);
            } else {
                findViewById(R.id.card).setVisibility(View.GONE);
                if(booking.paymentMethod.equalsIgnoreCase("CASH")) {
                    findViewById(R.id.fare_card).setVisibility(View.GONE);
                    findViewById(R.id.fare_card_top).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.fare_card).setVisibility(View.GONE);
                    findViewById(R.id.fare_card_top).setVisibility(View.GONE);
                }
                findViewById(R.id.transient_layer).setVisibility(View.GONE);
                findViewById(R.id.map_status_area).setVisibility(View.VISIBLE);
                moveCamera(100,100,100,100,0);
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }
    public void moveCamera(int left, int top, int right, int bottom, int padding){
        try {
            // Does nothing until both the map exists and onMapLoaded has run.
            if (googleMap != null && isMapLoaded) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The car's position is part of the view only once the booking is past Allocated
                // and a location is known.
                if (!booking.bookingStatus.equals("Allocated")) {
                    if (ApplicationClass.location != null) builder.include(new LatLng(ApplicationClass.location.getLatitude(), ApplicationClass.location.getLongitude()));
                }
                // AsDirected bookings fit only the first stop. Otherwise Allocated fits every
                // stop, a NextStop past the stop count fits only the drop stop, and any other case
                // fits stops with stopOrder at least NextStop: for orders 1 to 4 and NextStop 3,
                // stops 3 and 4.
                if (!Boolean.TRUE.equals(booking.AsDirected)) {
                    ArrayList<BookingStop> stops = new ArrayList();
                    if (!booking.bookingStatus.equals("Allocated")) {
                        if (booking.NextStop > booking.bookingStops.size()) {
                            stops.add(booking.getDropStop());
                        } else {
                            for (int i = 0; i < booking.bookingStops.size(); i++) {
                                if (booking.bookingStops.get(i).stopOrder >= booking.NextStop)
                                    stops.add(booking.bookingStops.get(i));
                            }
                        }
                    } else {
                        stops.addAll(booking.bookingStops);
                    }
                    for (int i = 0; i < stops.size(); i++) {
                        Double lat = stops.get(i).latitude;
                        Double lng = stops.get(i).longitude;
                        if (lat != null && lng != null) {
                            builder.include(new LatLng(lat, lng));
                        }
                    }
                } else {
                    Double lat = booking.bookingStops.get(0).latitude;
                    Double lng = booking.bookingStops.get(0).longitude;
                    if (lat != null && lng != null) {
                        builder.include(new LatLng(lat, lng));
                    }
                }

                // Add a padding for our markers that stretch past the viewport edges
                googleMap.setPadding(left, top, right, bottom);
                // builder.build() throws when nothing was included, for example with no location
                // and no stop coordinates; the exception is handled below and the camera stays
                // where it was.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    public static void setAcBadgeCount() {
        try {
            // Static, so it works without an instance; once clearMemory has run the badge view is
            // null and the call ends in the handler below.
            acUpcomingBadgeCount = acUpcomingBadgeCount + 1;
            acbadgeView.setText(String.valueOf(acUpcomingBadgeCount));
            acbadgeView.bringToFront();
            acbadgeView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    public void showChatActivity(View view) {
        //reset badge to 0
        acUpcomingBadgeCount = 0;
        acbadgeView.setVisibility(View.INVISIBLE);
        CustomMediaMessagesActivity.open(this);
    }
     BroadcastReceiver broadcastReceiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                Bundle b = intent.getExtras();
                String action = intent.getAction();
                // A change to this booking refetches it and opens AlertDialogActivity; NEW_TASK is
                // added because the intent is built on the application context.
                if (booking != null && "BOOKING_CHANGED".equals(action)) {
                    if (b.get("BOOKING_ID") != null && b.get("BOOKING_ID").equals(booking.id)) {
                        updateBooking();
                        Intent openActivity = new Intent(ApplicationClass.mContext, AlertDialogActivity.class);
                        openActivity.putExtra("contentText", "This booking has been updated.");
                        openActivity.putExtra("titleText", "Booking Updated!");
                        openActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(openActivity);
                    }
                } else if ("SHIFT_CLOSED_ALERT".equals(action)) {
                    onSupportNavigateUp();
                } else if ("BOOKING_UNALLOCATED".equals(action)) {
                    // Unallocation leaves only when the id matches the booking on screen.
                    if (b.get("BOOKING_ID") != null && b.get("BOOKING_ID").equals(booking.id)) {
                        onSupportNavigateUp();
                    }
                } else if (action == "com.zentetec.android.Driver.broadcast") {
                    // Each location broadcast re-asks canDriverStart while the booking is
                    // Allocated, then moves the car marker.
                    Location location = intent.getParcelableExtra("com.zentetec.android.Driver.location");
                    if(booking != null && booking.bookingStatus.equals("Allocated")) setupSwipeButton();
                    updateMarker(location);
                }
            }catch (Exception e){
                ApplicationClass.handleException(e);
            }
        }
    };

     public void updateMarker(@NonNull Location location)
     {
         try {
             if (googleMap != null) {
                 // The first fix uses the location's own bearing; later fixes use the bearing from
                 // the previous point to the new one, so the car faces its direction of travel.
                 float bearing = location.getBearing();
                 if (dLocation != null) {
                     bearing = dLocation.bearingTo(location);
                 }
                 dLocation = location;
                 if (dLocation != null) {
                     if (dMarker == null) {
                         // Created once as a flat marker, so its rotation follows the map; later
                         // fixes rotate it and animate it along a spherical path.
                         dMarker = googleMap.addMarker(new MarkerOptions()
                                 .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_new))
                                 .position(new LatLng(dLocation.getLatitude(), dLocation.getLongitude()))
                                 .flat(true)
                                 .rotation(dLocation.getBearing()));
                     } else {
                         dMarker.setRotation(bearing);
                         MarkerAnimation.animateMarker(dMarker, new LatLng(dLocation.getLatitude(), dLocation.getLongitude()), new LatLngInterpolator.Spherical());
                     }
                 }
             }
         }catch (Exception e ){
             ApplicationClass.handleException(e);
         }
    }

     public static void showMsgToast(String customMessage) {
         try {
            // Uses the static instance, which clearMemory sets to null.
            NotificationUtils.showMsgToast(ApplicationClass.mContext, instance, customMessage);
         }catch (Exception e){
             ApplicationClass.handleException(e);
         }
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Passes every result's request and result codes to mGpsStatusDetector.
         mGpsStatusDetector.checkOnActivityResult(requestCode, resultCode);
     }
     @Override
     public void onGpsSettingStatus(boolean enabled) {
         // When GPS is off a snackbar is shown only if the driver is not Offline.
         if(enabled){
             hideGPSSnackBar();
         }else{
             if (!mMobileState.driver.driverStatus.equals("Offline")) showGPSSnackBar("Please enable GPS");
         }
     }
     @Override
     public void onGpsAlertCanceledByUser() {
         // Same Offline rule as onGpsSettingStatus, with a firmer message.
         if(!mMobileState.driver.driverStatus.equals("Offline")) showGPSSnackBar("GPS IS REQUIRED");
     }

     @Override
     public void showSnackBar(String message) {
         try {
                 // Called by the network receiver; the snackbar is made LENGTH_LONG, then switched
                 // to indefinite, so it stays until hideSnackBar dismisses it.
                 snackbar = TSnackbar
                         .make(findViewById(R.id.upcoming_booking_scroll), message, TSnackbar.LENGTH_LONG);
                 View snackbarView = snackbar.getView();
                 snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.DarkRed));
                 snackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
                 snackbar.show();

         }catch (Exception e){
             ApplicationClass.handleException(e);
         }
     }
     @Override
     public void hideSnackBar() {
         try {
             // Only the latest snackbar is held, so only that one can be dismissed here.
             if(snackbar != null) snackbar.dismiss();
         }catch (Exception e){
             ApplicationClass.handleException(e);
         }
     }

     @Override
     public void showGPSSnackBar(String message) {
         try {
             gpsSnackbar = TSnackbar
                     .make(findViewById(R.id.upcoming_booking_scroll), message, TSnackbar.LENGTH_LONG);
             View gpsSnackbarView = gpsSnackbar.getView();
             TextView textView = (TextView) gpsSnackbarView.findViewById(R.id.snackbar_text);
             textView.setTextColor(Color.WHITE);
             gpsSnackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.BrandRedUIColour));
             gpsSnackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
             gpsSnackbar.setActionTextColor(Color.WHITE);
             // ENABLE runs the GPS check again, which can end in onGpsSettingStatus hiding this
             // snackbar.
             gpsSnackbar.setAction("ENABLE", new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     mGpsStatusDetector.checkGpsStatus();
                 }
             });
             gpsSnackbar.show();

         }catch (Exception e){
             ApplicationClass.handleException(e);
         }
     }

     @Override
     public void hideGPSSnackBar() {
         try {
             // Dismisses only the latest GPS snackbar.
             if(gpsSnackbar != null) gpsSnackbar.dismiss();
         }catch (Exception e){
             ApplicationClass.handleException(e);
         }
     }
}
