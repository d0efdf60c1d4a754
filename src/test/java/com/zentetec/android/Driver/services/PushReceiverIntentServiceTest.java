/*
 * Drives PushReceiverIntentService with intents that carry a TYPE extra and optional name/value
 * extras, then checks what the app does in three cases: Home in the foreground, booking pushes
 * that change Home's state and the Upcoming tab, and a background process where pushes become
 * notifications. Before a push, the test edits the server's JSON, so any state the app reads again
 * from the server already shows the change. Alerts are found through the next started activity and
 * notifications through the shadow NotificationManager, so earlier started activities are drained
 * before the pushes under test.
 */
package com.zentetec.android.Driver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.AlertDialogActivity;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.LoadingActivity;
import com.zentetec.android.Driver.activities.LoginActivity;
import com.zentetec.android.Driver.activities.NewBookingOfferActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class PushReceiverIntentServiceTest extends AppTestCase {

    static final String OFFER = "0ffe0001-2b3c-4d5e-8f60-718293a4b5c1";
    static final String B7 = "b00c0007-6d2a-4c3e-9f10-000000000007";

    /**
     * Extras are read in name, value pairs, so ("BOOKING_ID", B7) becomes one string extra, and an
     * odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    private void push(String type, String... extras) throws Exception {
        Intent intent = new Intent(app, PushReceiverIntentService.class).putExtra("TYPE", type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        runIntentService(PushReceiverIntentService.class, intent);
    }

    private JsonObject driver() {
        return server.data().getAsJsonArray("Drivers").get(0).getAsJsonObject();
    }

    /** The control room has the driver on shift (and on the booking, if given). */
    private void onShiftAtServer(String bookingId) {
        JsonObject shift = new JsonObject();
        shift.addProperty("Id", "c5d1e2f3-0009-4a00-9000-000000000009");
        shift.addProperty("DriverId", DRIVER_ID);
        shift.addProperty("ShiftStart", "2024-05-01T08:00:00+01:00");
        shift.add("ShiftEnd", null);
        server.data().getAsJsonArray("Shifts").add(shift);
        // With a booking id the driver is OnJob on that booking, and with null the driver is
        // Available and CurrentBookingId is stored as JSON null.
        driver().addProperty("DriverStatus", bookingId == null ? "Available" : "OnJob");
        driver().addProperty("CurrentBookingId", bookingId);
    }

    /** The title of the alert screen the push opened, or null when none opened. */
    private String alertTitle() {
        // Each call takes one started activity off the queue. Any activity other than the alert
        // screen fails the test instead of being skipped.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(AlertDialogActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("titleText");
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String notificationTitle() {
        // All pushed notifications except the booking offer are read under id 151. A later one
        // posted under the same id replaces the earlier one, so this gives only the latest title.
        Notification n = notification(151);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void foregroundAlertsOpenOverHome() throws Exception {
        onShiftAtServer(null);
        HomeActivity home = startSignedIn(HomeActivity.class);
        // The test waits until the driver status has loaded, then drains the activities that
        // sign-in started, so alertTitle sees only what the pushes open.
        waitFor(() -> "Available".equals(ApplicationClass.mobileState.driver.driverStatus));
        while (shadowOf(app).getNextStartedActivity() != null) ;

        push("BOOKING_CHANGED", "BOOKING_ID", B7);
        assertEquals("Booking Changed!", alertTitle());
        // A BOOKING_CHANGED push with an empty id and a foreground NEW_MESSAGE must both open
        // nothing. The single assertNull covers both, since either one would leave a started
        // activity in the queue.
        push("BOOKING_CHANGED", "BOOKING_ID", "");
        push("NEW_MESSAGE");
        assertNull(alertTitle());
        push("SHIFT_TIMEOUT_ALERT");
        assertEquals("Shift Timeout", alertTitle());

        // The control room closes the shift: the alert opens and the state is read again from the server.
        driver().addProperty("DriverStatus", "Offline");
        // get(3) is the shift added by onShiftAtServer only when the seed data holds three shifts.
        // Closing that shift and setting the driver Offline lets the refetch after the alert find
        // no current shift.
        server.data().getAsJsonArray("Shifts").get(3).getAsJsonObject().addProperty("ShiftEnd", "2024-05-01T12:00:00+01:00");
        push("SHIFT_CLOSED_ALERT");
        assertEquals("Shift Closed", alertTitle());
        waitFor(() -> ApplicationClass.mobileState.currentShift == null && "Offline".equals(ApplicationClass.mobileState.driver.driverStatus));
        // The Now screen shows the state read from the server.
        assertTrue(texts(home.getWindow().getDecorView()).startsWith("Offline\nNow\n"));

        // An offline driver gets no offer.
        push("NEW_BOOKING_OFFER", "OFFER_ID", OFFER);
        // For an offline driver, the offer must open no activity and post no notification under
        // 151.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(notificationTitle());
    }

    @Test
    public void bookingPushesReachHomeAndTheUpcomingList() throws Exception {
        onShiftAtServer(B7);
        HomeActivity home = startSignedIn(HomeActivity.class);
        // The driver starts on B7, so currentBooking has to load before the pushes for
        // BOOKING_UNALLOCATED to have a booking to clear.
        waitFor(() -> ApplicationClass.mobileState.currentBooking != null);
        BottomBar bar = home.findViewById(R.id.bottomBar);

        push("NEW_BOOKING", "BOOKING_ID", "b00c0010-6d2a-4c3e-9f10-000000000010");
        settle(100);
        assertEquals("New Booking Allocated.", texts(ShadowToast.getLatestToast().getView()).trim());
        // texts puts a line break after each text, so "Upcoming\n1\n" is the tab label with a
        // badge of 1 for the newly allocated booking.
        assertEquals("Upcoming\n1\n", texts(bar.getTabWithId(R.id.tab_upcoming)));

        // The control room takes the current booking away.
        driver().addProperty("DriverStatus", "Available");
        // add with null stores JSON null instead of removing the field, so the refetch finds no
        // current booking.
        driver().add("CurrentBookingId", null);
        push("BOOKING_UNALLOCATED", "BOOKING_ID", B7);
        waitFor(() -> ApplicationClass.mobileState.currentBooking == null && "Available".equals(ApplicationClass.mobileState.driver.driverStatus));
        assertEquals("Booking Unallocated", texts(ShadowToast.getLatestToast().getView()).trim());

        bar.getTabWithId(R.id.tab_upcoming).performClick();
        waitFor(() -> ((ListView) home.findViewById(R.id.advanceDateListView)).getAdapter() != null);
        ListView list = home.findViewById(R.id.advanceDateListView);
        // The rows are counted before the server changes. The seed booking with LocalId 100213 is
        // then allocated to this driver, so the reload after the push has one more row.
        int rows = list.getAdapter().getCount();
        for (JsonElement b : server.data().getAsJsonArray("Bookings"))
            if (b.getAsJsonObject().get("LocalId").getAsString().equals("100213")) {
                b.getAsJsonObject().addProperty("DriverId", DRIVER_ID);
                b.getAsJsonObject().addProperty("BookingStatus", "Allocated");
            }
        push("NEW_BOOKING", "BOOKING_ID", "b00c0013-6d2a-4c3e-9f10-000000000013");
        // The open list loads again; its tab gets no badge.
        waitFor(() -> list.getAdapter().getCount() > rows);
        assertEquals("Upcoming\n", texts(bar.getTabWithId(R.id.tab_upcoming)));
    }

    @Test
    public void backgroundPushesNotifyAndTheOfferOpensAfterSignIn() throws Exception {
        onShiftAtServer(null);
        startSignedIn(HomeActivity.class);
        // The app's only process is reported as IMPORTANCE_CACHED, so the service finds the app in
        // the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Activities and services started by sign-in are drained, so the null checks later see
        // only what the pushes start.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) ;

        // An earlier offer's notification is still pending.
        push("NEW_BOOKING_OFFER", "OFFER_ID", "0ffe0009-2b3c-4d5e-8f60-718293a4b5c9");
        // Each push is checked against its own title right after it is sent, because the next push
        // replaces the notification under 151. NEW_MESSAGE comes last, so the checks below read
        // its notification.
        String[][] expected = {{"BOOKING_CHANGED", "Booking Changed Alert"}, {"BOOKING_UNALLOCATED", "Booking UnAllocated"},
                {"NEW_BOOKING", "New Booking Allocated."}, {"SHIFT_CLOSED_ALERT", "Shift Closed Alert"},
                {"SHIFT_TIMEOUT_ALERT", "Shift Timeout Alert"}, {"NEW_MESSAGE", "New Message Alert"}};
        for (String[] type : expected) {
            push(type[0], "BOOKING_ID", B7);
            assertEquals(type[1], notificationTitle());
        }
        // None of the background pushes, including the pending offer, opened an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Expanded, the message notification shows its text; tapped, it only signs in.
        assertEquals("Tap to see more details", notification(151).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNull(shadowOf(notification(151).contentIntent).getSavedIntent().getStringExtra("BookingOfferId"));

        push("NEW_BOOKING_OFFER", "OFFER_ID", OFFER);
        // The offer notification is read by its tag and id instead of 151, so it sits beside the
        // message notification.
        Notification offer = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("Driver App Utils", 542782341);
        assertEquals("New Booking Alert", offer.extras.getString(Notification.EXTRA_TITLE));
        // The driver taps it: sign-in runs again and Home opens the offer.
        Intent tapped = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(OFFER, tapped.getStringExtra("BookingOfferId"));
        // Sign-in is replayed with the tapped intent. LoadingActivity may first start
        // RegistrationIntentService, which is run by hand before Home is followed.
        Robolectric.buildActivity(LoginActivity.class, tapped).setup();
        follow(LoadingActivity.class);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null || shadowOf(app).peekNextStartedActivity() != null);
        if (shadowOf(app).peekNextStartedService() != null) {
            runIntentService(RegistrationIntentService.class);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        follow(HomeActivity.class);
        // Home, started with the offer intent, is expected to open the new-offer screen with the
        // id the notification carried.
        NewBookingOfferActivity screen = follow(NewBookingOfferActivity.class);
        assertEquals(OFFER, screen.getIntent().getStringExtra("BookingOfferId"));
    }
}
