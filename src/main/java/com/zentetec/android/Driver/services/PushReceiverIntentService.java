/*
 * Receives push-message intents, rebroadcasts each one locally under its "TYPE" extra, then
 * dispatches on that type to a handler. Each handler shows a system notification when the app is
 * not in the foreground; when it is, the handler opens a dialog activity, shows a toast or starts
 * the offer screen. On Android O and later onHandleIntent puts the service in the foreground first
 * and leaves the foreground in finally, so that state lasts for one intent. Every handler calls
 * wakeLock, the offer handler only when the offer screen is not already active. The shift handlers
 * and the unallocation handler call refreshMobileState, which asynchronously replaces the shared
 * ApplicationClass.mobileState that handleNewBookingOffer reads.
 */
package com.zentetec.android.Driver.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.AlertDialogActivity;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.LoginActivity;
import com.zentetec.android.Driver.activities.NewBookingOfferActivity;
import com.zentetec.android.Driver.activities.UpcomingBookingActivity;
import com.zentetec.android.Driver.api.BookingApi;
import com.zentetec.android.Driver.api.BookingOfferApi;
import com.zentetec.android.Driver.api.MobieStateApi;
import com.zentetec.android.Driver.fragments.LocationFragment;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.Driver;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.utils.NotificationUtils;
import com.zentetec.android.Driver.utils.SharedPrefUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IntentService runs onHandleIntent on a single worker thread, one intent at a time, so toasts are
 * posted to the main looper and activities are started with FLAG_ACTIVITY_NEW_TASK from this
 * non-activity context.
 */
public class PushReceiverIntentService extends IntentService {

    /**
     * A notification channel is created with this ID on every intent on O and later; creating a
     * channel whose ID already exists does not add a second channel.
     */
    private static final String CHANNEL_ID = "driverapp_remote_notification";

    /**
     * The name is used for the IntentService worker thread.
     */
    public PushReceiverIntentService(String name) {
        super(name);

    }

    /**
     * The system instantiates services through a public no-argument constructor, so this one is
     * needed; it names the worker thread "HandleGcmMessage".
     */
    public PushReceiverIntentService() {
        super("HandleGcmMessage");
    }

    BookingApi bApi;
    BookingOfferApi offerApi;

    @Override
    protected void onHandleIntent(Intent intent) {
        // Puts the service in the foreground with a minimal, empty-titled notification on
        // CHANNEL_ID while this intent is handled; the finally block below removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.app_name);

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(getBaseContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(getString(R.string.app_name))
                    .setContentTitle("");
            builder.setChannelId(CHANNEL_ID);

            Notification notification = builder.build();
            // The same notification ID is used for every intent, so repeated intents reuse a
            // single notification.
            startForeground(1231432, notification);

        }
        try {
            bApi = ApplicationClass.getApi(BookingApi.class);
            offerApi = ApplicationClass.getApi(BookingOfferApi.class);
            // If the intent carries no extras, bundle is null and the next line throws; the catch
            // below reports it and the finally still runs.
            Bundle bundle = intent.getExtras();
            // A missing "TYPE" yields "NONE", which matches no branch below, so only the local
            // broadcast with action "NONE" is sent.
            String bundleAction = bundle.getString("TYPE", "NONE");
            Intent localIntent = new Intent(bundleAction);
            localIntent.putExtras(bundle);

            // The broadcast goes out before any type-specific handling, so local receivers see
            // every message, including unknown types, with all of the push extras copied.
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

            // Type strings are compared exactly; any type not listed here gets no handling beyond
            // the broadcast above.
            if (bundleAction.equals("BOOKING_CHANGED")) {
                handleBookingChangeEvent(bundle);
            } else if (bundleAction.equals("NEW_BOOKING_OFFER")) {
                handleNewBookingOffer(bundle);
            } else if (bundleAction.equals("BOOKING_UNALLOCATED")) {
                handleBookingUnallocation(bundle);
            } else if (bundleAction.equals("NEW_BOOKING")) {
                handleBookingAllocation(bundle);
            } else if (bundleAction.equals("SHIFT_CLOSED_ALERT")) {
                handleShiftClose(bundle);
            } else if (bundleAction.equals("SHIFT_TIMEOUT_ALERT")) {
                handleShiftTimeOut(bundle);
            } else if (bundleAction.equals("NEW_MESSAGE")) {
                handleMessageNotification(bundle);
            }

        } catch (Exception ex) {
            // Errors go to ApplicationClass.handleException when the application instance exists;
            // otherwise the stack trace is only printed into a local StringWriter. Each handler
            // repeats this pattern.
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }

        finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // In finally so the foreground notification is removed even when handling threw;
                // true also removes the notification itself.
                stopForeground(true);
            }
        }
    }

    /**
     * In the background, posts a "Shift Timeout Alert" notification with empty text. In the
     * foreground, starts an asynchronous mobile-state refresh and immediately opens
     * AlertDialogActivity with the title and text passed as extras.
     */
    private void handleShiftTimeOut(Bundle bundle) {
        wakeLock();
        try {
            if (!isAppOnForeground(getApplicationContext())) {


                NotificationUtils.showNotification(getApplicationContext(),
                        NotificationUtils.getDefaultPendingIntent(getApplicationContext()), "", "Shift Timeout Alert", null, false);


            } else {
                // refreshMobileState only enqueues the request, so the dialog below opens before
                // the new state arrives.
                refreshMobileState();
                Intent intent = new Intent(ApplicationClass.mContext, AlertDialogActivity.class);
                intent.putExtra("contentText", "We haven't received location updates.Please make sure your GPS is enabled ");
                intent.putExtra("titleText", "Shift Timeout");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * Acts only in the background. In the foreground nothing is shown here, and only the local
     * broadcast from onHandleIntent carries the message.
     */
    private void handleMessageNotification(Bundle bundle) {
        wakeLock();
        try {
            if (!isAppOnForeground(getApplicationContext())) {

                NotificationUtils.showNotification(getApplicationContext(),
                        NotificationUtils.getDefaultPendingIntent(getApplicationContext()), "Tap to see more details", "New Message Alert", null, false);
            }

        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * Same flow as handleShiftTimeOut, with shift-closed texts: a notification in the background,
     * or a state refresh plus AlertDialogActivity in the foreground.
     */
    private void handleShiftClose(Bundle bundle) {
        wakeLock();
        try {
            if (!isAppOnForeground(getApplicationContext())) {


                NotificationUtils.showNotification(getApplicationContext(),
                        NotificationUtils.getDefaultPendingIntent(getApplicationContext()), "", "Shift Closed Alert", null, false);

            } else {
                refreshMobileState();
                Intent intent = new Intent(ApplicationClass.mContext, AlertDialogActivity.class);
                intent.putExtra("contentText", "Your shift has been force closed by the control.");
                intent.putExtra("titleText", "Shift Closed");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * In the foreground, posts a toast and a possible badge update to the main thread; in the
     * background, posts a "New Booking Allocated." notification.
     */
    private void handleBookingAllocation(Bundle bundle) {
        try {
            wakeLock();
            if (isAppOnForeground(getApplicationContext())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationUtils.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, "New Booking Allocated.");
                        // The static HomeActivity flags are read when the runnable runs on the
                        // main thread, not when it is posted. The badge is updated only while
                        // HomeActivity is active and its upcoming list is not showing.
                        if (HomeActivity.isActive && HomeActivity.isUpcomingFragmentActive == false){
                            HomeActivity.setUpcomingBadgeCount();
                        }

                    }
                });
            } else {
                NotificationUtils.showNotification(getApplicationContext(),
                        NotificationUtils.getDefaultPendingIntent(getApplicationContext()), "",
                        "New Booking Allocated.", null, false);
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * In the foreground, refreshes the mobile state and toasts "Booking Unallocated"; in the
     * background, posts a notification, here using the service rather than the application
     * context.
     */
    private void handleBookingUnallocation(Bundle bundle) {
        try {
            wakeLock();
            if (isAppOnForeground(getApplicationContext())) {
                refreshMobileState();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationUtils.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, "Booking Unallocated");

                    }
                });
            } else {
                NotificationUtils.showNotification(this,
                        NotificationUtils.getDefaultPendingIntent(this), "", "Booking UnAllocated", null, false);
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * Does nothing at all while NewBookingOfferActivity.isActive is true: no wake, no stored ID
     * and no notification. An offer arriving then reaches only the local broadcast.
     */
    private void handleNewBookingOffer(Bundle bundle) {
        try {
            if (!NewBookingOfferActivity.isActive) {
                wakeLock();
                // Stores the offer ID before branching, overwriting any earlier one, so both paths
                // below have it saved. A missing "OFFER_ID" stores null.
                SharedPrefUtils.setStringPref(getApplicationContext(), "BookingOfferId", bundle.getString("OFFER_ID"));
                // The offer screen is opened directly only when the app is in the foreground and a
                // mobile state is loaded. Otherwise, including in the foreground before the state
                // loads, the notification path below is taken.
                if (isAppOnForeground(getApplicationContext()) && ApplicationClass.mobileState != null) {

                    Driver d = ApplicationClass.mobileState.driver;
                    // A null driver or driverStatus throws here and is only printed, so no screen
                    // opens. For example, status "Available" opens the offer screen, while "OnJob"
                    // or "Offline" shows neither the screen nor a notification.
                    try {
                        if (!d.driverStatus.equals("Offline") && !d.driverStatus.equals("OnJob")) {
                            Intent intent = new Intent(getApplicationContext(), NewBookingOfferActivity.class);
                            intent.putExtra("BookingOfferId", bundle.getString("OFFER_ID"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // The notification opens LoginActivity rather than the offer screen and passes
                    // the offer ID along with it.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.putExtra("BookingOfferId", bundle.getString("OFFER_ID"));
                    // Carries the offer screen's fully qualified class name as a string extra.
                    intent.putExtra("activity", "com.zentetec.android.Driver.activities.NewBookingOfferActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ONE_SHOT means the notification's intent can be sent only once. Request
                    // code 2 is shared by every offer and used by no other notification;
                    // FLAG_UPDATE_CURRENT gives a pending one this offer's ID.
                    PendingIntent pending = PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils.showNotification(this,
                            pending, "", "New Booking Alert", null, true);
                }
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * Returns true only when a running process named exactly as the package has
     * IMPORTANCE_FOREGROUND. A null process list, no match, or any exception gives false, which
     * sends callers down their notification path.
     */
    private boolean isAppOnForeground(Context context) {

        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }

        return false;
    }

    /**
     * In the foreground, shows the "Booking Changed!" dialog only when UpcomingBookingActivity is
     * not active and BOOKING_ID is non-empty. A null or "" ID returns silently. In the background,
     * the notification is posted whatever BOOKING_ID holds.
     */
    private void handleBookingChangeEvent(Bundle bundle) {
        wakeLock();
        try {
            if (isAppOnForeground(getApplicationContext())) {
                if (!UpcomingBookingActivity.isActive) {
                    String bookingId = bundle.getString("BOOKING_ID");
                    if ((bookingId == null) || bookingId.equals("")) {
                        return;
                    }
                    Intent intent = new Intent(ApplicationClass.mContext, AlertDialogActivity.class);
                    intent.putExtra("contentText", "Changes have ben updated.");
                    intent.putExtra("titleText", "Booking Changed!");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            } else {
                NotificationUtils.showNotification(this,
                        NotificationUtils.getDefaultPendingIntent(getApplicationContext()), "", "Booking Changed Alert", null, false);
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * Acts only when the screen is off. It acquires a full wake lock that turns the screen on and
     * a partial CPU lock, each with a 10000 ms timeout, so both release themselves after 10
     * seconds without an explicit release. ON_AFTER_RELEASE keeps the screen on briefly after
     * that.
     */
    public void wakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // isInteractive exists from API 20 (KITKAT_WATCH); older releases use isScreenOn for
            // the same check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (!powerManager.isInteractive()) {
                    final PowerManager.WakeLock screenWakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE), "MyLock");
                    screenWakeLock.acquire(10000);
                    PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");

                    cpuWakeLock.acquire(10000);

                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                if (!powerManager.isScreenOn()) {
                    final PowerManager.WakeLock screenWakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE), "MyLock");
                    screenWakeLock.acquire(10000);
                    PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");

                    cpuWakeLock.acquire(10000);
                }
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }

    /**
     * Enqueues a mobile-state request authorised with the bearer access token and returns at once.
     * The callback later replaces ApplicationClass.mobileState and refreshes the map UI; a failure
     * or exception leaves the existing state as it was.
     */
    private void refreshMobileState() {

        try {
            MobieStateApi mApi = ApplicationClass.getApi(MobieStateApi.class);
            // If ApplicationClass.getInstance() is null, this throws and the outer catch takes its
            // stack-trace branch.
            Call<MobileState> state = mApi.getMobileState("Bearer " + ApplicationClass.getInstance().getAccessToken());
            state.enqueue(new Callback<MobileState>() {
                              @Override
                              public void onResponse(Call<MobileState> call, Response<MobileState> response) {

                                  try {
                                      if (response.isSuccessful() && response.body() != null) {
                                          ApplicationClass.mobileState = response.body();
                                          // A driver marked "Available" with no current shift is
                                          // treated locally as "Offline". For example,
                                          // currentShift null with status "Available" becomes
                                          // "Offline", while "OnJob" is kept. A null driver throws
                                          // here and goes to handleException.
                                          if (ApplicationClass.mobileState.currentShift == null && ApplicationClass.mobileState.driver.driverStatus.equals("Available")) {
                                              ApplicationClass.mobileState.driver.driverStatus = "Offline";
                                          }
                                          // LocationFragment.refreshUI is static and is called
                                          // only while HomeActivity reports its map fragment as
                                          // active.
                                          if (HomeActivity.isMapFragmentActive) {
                                              LocationFragment.refreshUI();
                                          }
                                      } else {
                                          response.body();
                                      }
                                  } catch (Exception ex) {
                                      ApplicationClass.handleException(ex);
                                  }
                              }

                              @Override
                              public void onFailure(Call<MobileState> call, Throwable t) {

                                  // A transport failure shows a FAIL alert asking the user to
                                  // check the connection; its closure does nothing when OK is
                                  // pressed.
                                  try {
                                      if (t != null) {
                                          String message = t.getMessage();
                                      }
                                      SweetAlertUtils.showAlert(getApplicationContext(), "API Error Occured", "Please check your internet and restart the app", "OK", SweetAlertUtils.AlertType.FAIL, new Closure() {
                                          @Override
                                          public void exec() {


                                          }
                                      });
                                  } catch (Exception ex) {
                                      ApplicationClass.handleException(ex);
                                  }
                              }
                          }

            );
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter stack = new StringWriter();
                ex.printStackTrace(new PrintWriter(stack));
            }
        }
    }
}
