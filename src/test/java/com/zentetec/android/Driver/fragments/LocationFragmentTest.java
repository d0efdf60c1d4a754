/*
 * Tests the driver status control on the home screen: going online, going on break, resuming and
 * going offline. Each step is checked on the screen and in the stub server's driver and shift
 * records. The location listener is checked to be registered while on shift and removed after.
 * onShiftFor edits the stub data before startHome, so the app finds a shift already open. Two
 * tests swap the default time zone and restore it in finally.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.HomeTestCase;
import com.zentetec.android.Driver.activities.UpcomingBookingActivity;

import org.junit.Test;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

public class LocationFragmentTest extends HomeTestCase {

    /**
     * This is the server id the home screen must pass as the BookingId extra when the driver goes
     * back to the on-job booking.
     */
    private static final String BOOKING_100207 = "b00c0007-6d2a-4c3e-9f10-000000000007";

    @Test
    public void goesOnlineOnBreakAndOffline() throws Exception {
        // The shadow application grants fine location before the home starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = startHome();
        View duration = home.findViewById(R.id.duration_value);
        assertEquals("Offline", statusText(home));
        // Offline, the shift timer is hidden.
        assertEquals(View.GONE, duration.getVisibility());
        assertEquals("Go Online", choose(home, "Go Online"));
        waitFor(() -> "Available".equals(statusText(home)));
        JsonObject shift = openShift();
        assertNotNull(shift);
        // Going online both opens a shift record and sets the driver's status on the server.
        assertEquals("Available", serverDriver().get("DriverStatus").getAsString());
        // The shift timer runs, ticking once a second, and the looper rests between ticks.
        settle(1100);
        assertEquals(View.VISIBLE, duration.getVisibility());
        // Only the tens of seconds are fixed. The shift began before the wait as well as the 1.1 s
        // settle, so the last digit can be anything from 0 to 9.
        assertTrue(((android.widget.TextView) duration).getText().toString().matches("00:00:0\\d"));
        // Exactly one location listener is registered while available.
        assertEquals(1, locationManager().getLocationUpdateListeners().size());

        assertEquals("On Break, Offline", choose(home, "On Break"));
        waitFor(() -> "On Break".equals(statusText(home)));
        assertEquals("OnBreak", serverDriver().get("DriverStatus").getAsString());
        // JsonObject equality compares content, so the open shift is the same record, unchanged by
        // the break.
        assertEquals(shift, openShift());

        assertEquals("Resume Shift", choose(home, "Resume Shift"));
        waitFor(() -> "Available".equals(statusText(home)));
        // Resuming continues the same shift. Only the Id is compared.
        assertEquals(shift.get("Id"), openShift().get("Id"));

        choose(home, "Offline");
        waitFor(() -> "Offline".equals(statusText(home)));
        assertEquals("Offline", serverDriver().get("DriverStatus").getAsString());
        assertNull(openShift());
        // shift still holds the record read earlier. A non-null ShiftEnd on it shows the server
        // closed that shift.
        assertTrue(shift.has("ShiftEnd") && !shift.get("ShiftEnd").isJsonNull());
        assertEquals(View.GONE, duration.getVisibility());
        // Going offline removes the location listener registered while online.
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void refusedChangeLeavesStatusAndTellsDriver() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = startHome();
        choose(home, "Go Online");
        waitFor(() -> "Available".equals(statusText(home)));
        // The office closes the shift meanwhile: the server refuses the break.
        openShift().addProperty("ShiftEnd", "2024-01-01T00:00:00+00:00");
        choose(home, "On Break");
        // The refusal shows a dialog, and the status stays as it was on both the screen and the
        // server.
        waitFor(() -> latestDialogText().contains("Error occured while changing the status"));
        assertEquals("Available", statusText(home));
        assertEquals("Available", serverDriver().get("DriverStatus").getAsString());
    }

    @Test
    public void driverOnJobGoesBackToBooking() throws Exception {
        serverDriver().addProperty("DriverStatus", "OnJob");
        // Both are set before startHome, so the app reads the driver as already on this job.
        serverDriver().addProperty("CurrentBookingId", BOOKING_100207);
        HomeActivity home = startHome();
        assertEquals("OnJob", statusText(home));
        // On a job, the status switch is hidden and only the way back to the booking is offered.
        assertEquals(View.GONE, home.findViewById(R.id.status_switch).getVisibility());
        home.findViewById(R.id.back_to_booking).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UpcomingBookingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(BOOKING_100207, opened.getStringExtra("BookingId"));
    }

    /** The driver is on shift since the given number of minutes, the start given in GMT as the server gives it. */
    private void onShiftFor(int minutes) {
        serverDriver().addProperty("DriverStatus", "Available");
        JsonObject shift = new JsonObject();
        shift.addProperty("DriverId", DRIVER_ID);
        // The start is written in GMT with its +00:00 offset, the given minutes before now.
        shift.addProperty("ShiftStart", OffsetDateTime.now(ZoneOffset.UTC).minusMinutes(minutes).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        // A JSON null ShiftEnd is what marks this shift as open.
        shift.add("ShiftEnd", JsonNull.INSTANCE);
        server.data().getAsJsonArray("Shifts").add(shift);
    }

    @Test
    public void shiftTimerCountsFromTheStartOnAPhoneAwayFromGmt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            onShiftFor(5);
            HomeActivity home = startHome();
            // Five minutes must show. Reading the GMT start as Tokyo local time would put it nine
            // hours off.
            waitFor(() -> ((TextView) home.findViewById(R.id.duration_value)).getText().toString().startsWith("00:05:"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shiftTimerStopsWhenHomeCloses() throws Exception {
        onShiftFor(5);
        HomeActivity home = startHome();
        TextView duration = home.findViewById(R.id.duration_value);
        waitFor(() -> duration.getText().length() > 0);
        close(home);
        // The text is cleared after close, then the looper runs two seconds. A timer still ticking
        // once a second would write the text again.
        duration.setText("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", duration.getText().toString());
    }

    @Test
    public void goOnlineRefusedWithAnEmptyReplyTellsDriver() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = startHome();
        server.http().createContext("/api/Drivers/GoOnline", exchange -> {
            // Replaces the GoOnline handler; a length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        choose(home, "Go Online");
        waitFor(() -> latestDialogText().contains("api call not sucessfull"));
        // The refused call leaves the driver offline.
        assertEquals("Offline", statusText(home));
    }
}
