/*
 * Shows one booking offer to the driver and lets them accept or reject it before it expires.
 * onCreate takes the offer id from the intent, and fetchOffer loads the offer from the server. If
 * the booking has no driver yet, or belongs to this driver, setupView binds it, starts a
 * one-second countdown and reports a read time. The accept and reject handlers stop the countdown
 * and send a patch; patchBookingOffer's reply then either opens the upcoming-booking screen or
 * closes this one. The stored "BookingOfferId" preference is removed when the offer expires, is
 * answered, belongs to another driver, or the lookup returns no offer. A looping sound plays while
 * the screen is in front.
 */
package com.zentetec.android.Driver.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.api.BookingApi;
import com.zentetec.android.Driver.api.BookingOfferApi;
import com.zentetec.android.Driver.databinding.ActivityBookingOfferBinding;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.BookingOffer;
import com.zentetec.android.Driver.utils.NotificationUtils;
import com.zentetec.android.Driver.utils.SharedPrefUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewBookingOfferActivity extends Activity {

    private ActivityBookingOfferBinding binding = null;

    KProgressHUD loadingAlert;
    Button swipe_accept_btn, swipe_reject_btn;
    /**
     * Non-daemon timer shared by setUpTimer, both answer handlers and onDestroy. A cancelled
     * java.util.Timer cannot schedule new tasks, so each screen instance runs at most one
     * countdown.
     */
    final Timer timer = new Timer(false);

    BookingOffer bookingOffer;

    private BookingOfferApi offerApi = ApplicationClass.getApi(BookingOfferApi.class);
    private BookingApi bApi = ApplicationClass.getApi(BookingApi.class);

    /**
     * Public static flag, true only between onResume and onPause, so it shows whether this screen
     * is in front.
     */
    public static Boolean isActive = false;
    MediaPlayer mediaPlayer;
    /**
     * Holds the current screen from onCreate until onDestroy clears it.
     */
    static Context instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any layout is set, so the orientation lock below applies from the first
        // frame.
        checkForCompatability();

        try{
            instance = this;

            String bookingOfferId = getIntent().getStringExtra("BookingOfferId");

            // Without an offer id there is nothing to show, so the screen closes before any layout
            // is set.
            if(bookingOfferId != null)
                fetchOffer(bookingOfferId);
            else
                finish();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }

    private void checkForCompatability() {
        try{
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("NewBookingOfferActivity", "API 26");
            }else{
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    public void fetchOffer(final String id){
        Map<String, String> options = new HashMap();
        // OData-style query: the filter matches the one offer whose Id is the given guid, and the
        // expand fills in bookingOffer.Booking and its stops, which the checks below and the data
        // binding read.
        options.put("$filter", "Id eq guid'" + id + "'");
        options.put("$expand", "Booking/BookingStops");

        offerApi.getOffers("Bearer " + ApplicationClass.getInstance().getAccessToken(), options)
                .enqueue(new Callback<List<BookingOffer>>() {
                    @Override
                    public void onResponse(Call<List<BookingOffer>> call, Response<List<BookingOffer>> response) {
                        // Only a 200 with a non-empty list goes on to show the offer. Any other
                        // status or an empty list clears the stored offer id and closes the screen.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            if(response.body().size() > 0){
                                bookingOffer = response.body().get(0);

                                // A null driverId means the booking is not yet assigned, so it is
                                // shown; otherwise it is shown only when the id matches the
                                // signed-in driver's id.
                                if(bookingOffer.Booking.driverId == null)
                                     setupView();
                                 else{
                                    if(bookingOffer.Booking.driverId != null && bookingOffer.Booking.driverId.equals(ApplicationClass.mobileState.driver.id))
                                        setupView();
                                    else{
                                        // The booking now belongs to another driver, so the stored
                                        // offer is dropped. The alert screen is started from the
                                        // application context, which needs FLAG_ACTIVITY_NEW_TASK.
                                        SharedPrefUtils.removePref(NewBookingOfferActivity.this, "BookingOfferId");
                                        Intent dialog = new Intent(ApplicationClass.getInstance().getApplicationContext(), AlertDialogActivity.class);
                                        dialog.putExtra("contentText", "Booking has been unallocated.");
                                        dialog.putExtra("titleText", "Booking Unallocated");
                                        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(dialog);
                                        finish();
                                    }
                                }
                                // Skips the clearing and finish below, which are meant only for a
                                // bad status or an empty list.
                                return;
                            }
                        }
                        SharedPrefUtils.removePref(NewBookingOfferActivity.this, "BookingOfferId");
                        finish();
                    }

                    @Override
                    public void onFailure(Call<List<BookingOffer>> call, Throwable t) {
                        // A network failure shows an alert but leaves this screen open with no
                        // offer layout set.
                        String errorMessage = t == null ? "Unknown error" : t.getMessage();

                        SweetAlertUtils.showAlert(
                                NewBookingOfferActivity.this,
                                "API Error Occured",
                                "Please check your internet and restart the app.",
                                "OK",
                                SweetAlertUtils.AlertType.FAIL,
                                new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                });
                    }
                });
    }

    /**
     * Data-binding adapter for the layout attribute imageUrl: Picasso loads the image
     * centre-cropped to the view's size and shows blur_map until it arrives. Errors are printed,
     * not rethrown.
     */
    @BindingAdapter({"bind:imageUrl"})
    public static void loadImage(ImageView view, String imageUrl){
        try{
            Picasso.with(view.getContext()).load(imageUrl).centerCrop().fit().placeholder(R.drawable.blur_map).into(view);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void setupView(){
        try {
            setContentView(R.layout.activity_booking_offer);

            // The binding's Booking is built from the offer's expanded booking, so the layout
            // shows its fields.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_booking_offer);
            binding.setBooking(new Booking(this.bookingOffer.Booking));

            ShimmerFrameLayout shimmerFrameLayout =
                    (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

            // Kept in loadingAlert so the accept and reject handlers can show it and the patch
            // reply can dismiss it.
            loadingAlert = SweetAlertUtils.showProgressWheel(NewBookingOfferActivity.this, false);
            shimmerFrameLayout.startShimmerAnimation();

            // The first tick comes one second later on the UI thread, after swipe_accept_btn below
            // has been looked up. If the offer has already expired, setUpTimer closes the screen
            // instead.
            setUpTimer();

            swipe_accept_btn = (Button)findViewById(R.id.swipe_button_accept);
            swipe_reject_btn = (Button)findViewById(R.id.swipe_button_reject);

            // Marks the offer as read with the device's local time. The "READ" action makes a
            // successful reply do nothing further; only an error shows an alert.
            JsonObject data = new JsonObject();
            data.addProperty("Id", this.bookingOffer.Id);
            data.addProperty("ReadTime", org.threeten.bp.LocalDateTime.now().toString());
            patchBookingOffer(data, "READ");

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Click handler for the reject button. The countdown stops at once, and the stored id is
     * removed without waiting for the reply. The screen closes only when the server confirms.
     */
    public void rejectBooking(View view) {
        try{
            loadingAlert.show();
            timer.cancel();
            JsonObject data = new JsonObject();
            data.addProperty("Accepted", false);
            data.addProperty("ResponseTime", org.threeten.bp.LocalDateTime.now().toString());
            patchBookingOffer(data, "REJECT");

            SharedPrefUtils.removePref(NewBookingOfferActivity.this, "BookingOfferId");
        }
        catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Turns the offer's Expires text into whole seconds left, then either ticks down once a second
     * or closes the screen at once if no time remains.
     */
    private void setUpTimer(){
        try {
            int seconds = 0;
            // A null or empty Expires leaves seconds at 0, which the branch below treats as
            // already expired.
            if (this.bookingOffer.Expires != null && !this.bookingOffer.Expires.equals("")) {

                // Keeps the first 19 characters, "yyyy-MM-ddTHH:mm:ss", and drops any fraction or
                // offset. A shorter string throws, and the catch below shows an error alert.
                String expires = this.bookingOffer.Expires.substring(0, 19);
                String format = "yyyy-MM-dd'T'HH:mm:ss";
                LocalDateTime dt = LocalDateTime.parse(expires, DateTimeFormatter.ofPattern(format));
                LocalDateTime localNow = LocalDateTime.now();
                // Expires is read as a GMT wall time and converted to a Europe/London wall time,
                // then compared with the device's local clock. For example, an expiry of 12:01:30
                // GMT in winter, when London equals GMT, against a device time of 12:00:00 gives
                // 90.
                long diff = ChronoUnit.SECONDS.between(localNow, ZonedDateTime.of(dt, ZoneId.of("GMT")).withZoneSameInstant(ZoneId.of("Europe/London")).toLocalDateTime());
                seconds = (int) diff;
            }

            // Zero or a negative difference means the offer has already expired.
            if(seconds > 0) {
                final int time = seconds;
                TimerTask timerTask = new TimerTask() {
                    // Per-task counter. With time 90, the first tick shows 89s and the 90th tick
                    // reaches 0 and closes the screen.
                    int timeRemaining = time;

                    @Override
                    public void run() {
                        try {
                            // Ticks run on the timer thread, and views may only change on the UI
                            // thread, so each tick posts its work there.
                            NewBookingOfferActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        timeRemaining--;
                                        if (timeRemaining <= 0) {
                                            // Stops further ticks before the screen closes, so
                                            // finish is not called again.
                                            timer.cancel();
                                            SharedPrefUtils.removePref(NewBookingOfferActivity.this, "BookingOfferId");
                                            NewBookingOfferActivity.this.finish();
                                        } else {
                                            swipe_accept_btn.setText("CLICK TO ACCEPT (" + timeRemaining + "s)");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

                // Fixed-rate ticks, 1 s apart, on the non-daemon Timer thread, which onDestroy ends.
                this.timer.scheduleAtFixedRate(timerTask, 1000, 1000);
            }
            else{
                // Expired on arrival: the stored id is removed, a toast tells the driver, and the
                // screen closes without waiting for an answer.
                SharedPrefUtils.removePref(NewBookingOfferActivity.this, "BookingOfferId");

                NotificationUtils.showCustomToast(getApplicationContext(), this, "Booking Offer Expired");
                finish();
            }

        }catch (Exception ex){
            // The stack trace is written into sw, and the driver sees a generic alert. The screen
            // stays open.
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            SweetAlertUtils.showAlert(
                    NewBookingOfferActivity.this,
                    "An Error Occured",
                    "Please restart the app.",
                    "Close",
                    SweetAlertUtils.AlertType.FAIL,
                    new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
        }
    }
    //Codes for Activating Sound
    public  void playSound(){
        try{
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mediaPlayer= MediaPlayer.create(this, R.raw.beep);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * action decides what a reply does: "ACCEPT" opens the booking, "REJECT" closes this screen,
     * and anything else does nothing. Retrofit calls onResponse for any HTTP status, so an error
     * status is handed to onFailure and handled like a network failure.
     */
    public void patchBookingOffer(JsonObject data, final String action){
        try{
            offerApi.patchBookingOffer("Bearer " + ApplicationClass.getInstance().getAccessToken(), this.bookingOffer.Id, data)
                    .enqueue(new Callback<BookingOffer>() {
                        @Override
                        public void onResponse(Call<BookingOffer> call, Response<BookingOffer> response) {
                            try{
                                if (!response.isSuccessful()) {
                                    onFailure(call, null);
                                    return;
                                }
                                if (action.equals("ACCEPT")){
                                    // The offer's expanded booking becomes the app's current
                                    // booking before the booking screen opens.
                                    ApplicationClass.mobileState.currentBooking = bookingOffer.Booking;
                                    loadingAlert.dismiss();
                                    startBooking();
                                }
                                else if (action.equals("REJECT")) {
                                    SharedPrefUtils.removePref(NewBookingOfferActivity.this, "BookingOfferId");
                                    loadingAlert.dismiss();
                                    NewBookingOfferActivity.this.finish();
                                }
                            }catch (Exception ex){
                                StringWriter sw = new StringWriter();
                                ex.printStackTrace(new PrintWriter(sw));
                                SweetAlertUtils.showAlert(
                                        NewBookingOfferActivity.this,
                                        "An Error Occured",
                                        "Please restart the app.",
                                        "Close",
                                        SweetAlertUtils.AlertType.FAIL,
                                        new Closure() {
                                            @Override
                                            public void exec() {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFailure(Call<BookingOffer> call, Throwable t) {
                            // Dismisses the progress dialog that accept or reject showed. This
                            // screen stays open behind the alert.
                            loadingAlert.dismiss();
                            String errorMessage = t == null ? "Unknown error" : t.getMessage();

                            SweetAlertUtils.showAlert(
                                    NewBookingOfferActivity.this,
                                    "API Error Occured",
                                    "Please check your internet and restart the app",
                                    "OK",
                                    SweetAlertUtils.AlertType.FAIL,
                                    new Closure() {
                                        @Override
                                        public void exec() {
                                        }
                                    });
                        }
                    });
        } catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Click handler for the accept button. The countdown stops and the stored offer id is removed
     * before the server replies.
     */
    public void acceptBooking(View view){
        try {
            loadingAlert.show();
            timer.cancel();
            SharedPrefUtils.removePref(NewBookingOfferActivity.this, "BookingOfferId");

            JsonObject data = new JsonObject();
            data.addProperty("Accepted", true);
            data.addProperty("ResponseTime", org.threeten.bp.LocalDateTime.now().toString());

            // The booking becomes the current one only when the server confirms the accept.
            patchBookingOffer(data,"ACCEPT");

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }



    public void startBooking(){
        try {
            // The answered offer closes, so it does not come back behind the booking screen.
            Intent upcomingBooking = new Intent(NewBookingOfferActivity.this, UpcomingBookingActivity.class);
            // The next screen gets only the booking id, passed under the "BookingId" key.
            upcomingBooking.putExtra("BookingId", this.bookingOffer.BookingId);
            startActivity(upcomingBooking);
            finish();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sound restarts every time the screen returns to the front, and the flag marks the
        // screen as visible.
        playSound();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        try {
            if (loadingAlert != null)
                loadingAlert.dismiss();
            // Stops and releases the player made in playSound. Errors here, such as a null player,
            // are printed, not rethrown.
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the non-daemon timer thread so it does not outlive the screen, and the
        // static reference is cleared.
        timer.cancel();
        instance = null;
    }
}
