/*
 * Runs a booking's job screen from the Upcoming tab against the test server. open finds the
 * booking by its local id in the tab's list and follows the job screen it starts. One test walks
 * the whole status sequence to completion, then the rating and the expense screen. Others check
 * the dial, message and directions intents, and that server edits and pushes reach an open job,
 * also after a pause and resume cycle. The rest check the error dialog when the server refuses the
 * details or a status change. Server rows are edited in place to set up each case and read back to
 * confirm what the screen sent.
 */
package com.zentetec.android.Driver.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.constants.Constants;
import com.zentetec.android.Driver.fragments.ExpenseDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

public class UpcomingBookingActivityTest extends OnShiftTestCase {

    /**
     * The bookings listed under local ids 100207 (B7) and 100208 (B8) in the Upcoming tab.
     */
    static final String B7 = "b00c0007-6d2a-4c3e-9f10-000000000007", B8 = "b00c0008-6d2a-4c3e-9f10-000000000008";

    /** Opens the booking from the Upcoming tab, as the driver would. */
    private UpcomingBookingActivity open(HomeActivity home, String localId) throws Exception {
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_upcoming).performClick();
        // The adapter stays null until the tab has its bookings, so rows are read only once it
        // appears.
        waitFor(() -> ((ListView) home.findViewById(R.id.advanceDateListView)).getAdapter() != null);
        ListView list = home.findViewById(R.id.advanceDateListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter rather than taken from the ListView's
            // children, so rows that are not laid out are still reached. Every row whose text
            // starts with the local id gets clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith(localId)) row.performClick();
        }
        UpcomingBookingActivity job = follow(UpcomingBookingActivity.class);
        // The swipe button's label is empty until the booking's details load, so the job is not
        // ready for clicks before then.
        waitFor(() -> job.findViewById(R.id.swipe_button) != null && !text(job, R.id.swipe_button).isEmpty());
        return job;
    }

    private static void click(String text) {
        // Buttons are matched by exact label inside the newest dialog only, so an older dialog
        // still open cannot take the click.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text).performClick();
    }

    @Test
    public void wholeJobFromStartToClearedWithARating() throws Exception {
        HomeActivity home = onShift();
        // Pickup is moved to 20 minutes ahead, near enough for the server to let the job start,
        // unlike the 90-minute pickup in the offer test.
        row("Bookings", B8).addProperty("BookedDateTime", OffsetDateTime.now().plusMinutes(20).truncatedTo(ChronoUnit.SECONDS).toString());
        UpcomingBookingActivity job = open(home, "100208");
        assertTrue(texts(job.getWindow().getDecorView()).contains("Chloe Evans\n"));
        // Each row holds four values: the button label to wait for, text the confirm dialog must
        // contain, the BookingStatus the server must then hold, and the progress label the screen
        // must show. The last step's label is null because completing ends the job. The two "CLICK
        // TO START" rows differ by the step before them, and NEXT STOP keeps InProgress while
        // moving on a stop.
        String[][] steps = {
                {"CLICK TO START", "This booking will be marked EnRoute.", "OnRoute", "EnRoute To Passenger"},
                {"CLICK WHEN ARRIVED", "This booking will be marked Arrived and passenger will recieve notification.", "Arrived", "Awaiting POB"},
                {"CLICK TO START", "Please ensure that the passenger is in the car.", "InProgress", "Journey In Progress"},
                {"NEXT STOP", "You will be taken to the next Stop.", "InProgress", "Journey In Progress"},
                {"END JOURNEY", "This will complete the journey.", "Completed", null}};
        for (String[] step : steps) {
            waitFor(() -> text(job, R.id.swipe_button).equals(step[0]));
            job.findViewById(R.id.swipe_button).performClick();
            assertTrue(latestDialogText(), latestDialogText().contains(step[1]));
            click("Confirm");
            waitFor(() -> row("Bookings", B8).get("BookingStatus").getAsString().equals(step[2]));
            if (step[3] != null) {
                waitFor(() -> text(job, R.id.upcomingbooking_progress_text).equals(step[3]));
                // At every step before completion, the driver's own status on the server is OnJob.
                assertEquals("OnJob", row("Drivers", DRIVER_ID).get("DriverStatus").getAsString());
            }
        }
        assertEquals(3, row("Bookings", B8).get("NextStop").getAsInt());
        assertEquals("Available", row("Drivers", DRIVER_ID).get("DriverStatus").getAsString());

        // Completing the job opens a rating dialog; the rating is set directly on the first
        // RatingBar found in that dialog.
        waitFor(() -> latestDialogText().contains("Rate Passenger"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingBar.class, null).setRating(4);
        click("Confirm");
        waitFor(() -> latestDialogText().contains("Do you want to add expense ?"));
        // The rating is already on the server when the expense question shows, for example 4 stars
        // stored as PassengerRating 4.
        assertEquals(4, row("Bookings", B8).get("PassengerRating").getAsInt());
        click("Add Expense");
        // peek keeps the intent queued so follow can open the Home it describes, on the history
        // tab for this booking.
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(R.id.tab_history, next.getIntExtra("TabId", 0));
        assertEquals(B8, next.getStringExtra("BookingId"));
        HomeActivity history = follow(HomeActivity.class);
        waitFor(() -> history.getSupportFragmentManager().findFragmentByTag(Constants.HistoryFrag_TAG) instanceof ExpenseDetailFragment);
        // Comparing the log list's string with "[]" prints any Crashlytics entries in the failure
        // message.
        assertEquals("[]", ShadowLog.getLogsForTag("Crashlytics").toString());
    }

    @Test
    public void passengerAndDirectionsOpenThePhoneAndMaps() throws Exception {
        UpcomingBookingActivity job = open(onShift(), "100207");
        // The first swipe and confirm start the job, and starting it brings the passenger profile
        // into view.
        job.findViewById(R.id.swipe_button).performClick();
        click("Confirm");
        waitFor(() -> job.findViewById(R.id.passenger_profile).isShown());

        find(job.getWindow().getDecorView(), Button.class, "Directions").performClick();
        // Directions opens a maps URL with the destination's coordinates as its data.
        assertEquals("http://maps.google.com/maps?daddr=51.5054,-0.0235", shadowOf(app).getNextStartedActivity().getDataString());
        // Item 0 of the profile's menu dials the passenger and item 1 opens an SMS to the same
        // number. Both carry the number as the scheme-specific part of the data URI.
        for (int item = 0; item < 2; item++) {
            job.findViewById(R.id.passenger_profile).performClick();
            choose(job, item);
            Intent contact = shadowOf(app).getNextStartedActivity();
            assertEquals(item == 0 ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, contact.getAction());
            assertEquals(item == 0 ? "tel" : "sms", contact.getData().getScheme());
            assertEquals("+447700900007", contact.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void serverChangesReachTheOpenJob() throws Exception {
        UpcomingBookingActivity job = open(onShift(), "100207");
        row("Bookings", B7).getAsJsonArray("BookingStops").get(0).getAsJsonObject().addProperty("StopSummary", "2 Churchill Place, London E14 5RB");
        // The main looper's clock moves 31 seconds forward so timed work the screen posted runs.
        // The edited stop summary must then show with no push sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> texts(job.getWindow().getDecorView()).contains("2 Churchill Place, London E14 5RB"));

        // A BOOKING_CHANGED push raises an alert screen; its title is read from the queued intent.
        push("BOOKING_CHANGED", "BOOKING_ID", B7);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals("Booking Updated!", alert.getStringExtra("titleText"));

        // add with a null value stores JSON null, so the booking has no driver when the
        // unallocated push is handled.
        row("Bookings", B7).add("DriverId", null);
        push("BOOKING_UNALLOCATED", "BOOKING_ID", B7);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Unallocation sends the driver back to Home, opened on the Upcoming tab.
        assertEquals(R.id.tab_upcoming, home.getIntExtra("TabId", 0));
    }

    @Test
    public void jobStillFollowsTheServerAfterTheDriverComesBackFromChat() throws Exception {
        UpcomingBookingActivity job = open(onShift(), "100207");
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume run in the order the platform uses when the
        // driver leaves the screen and comes back, such as after chat.
        i.callActivityOnPause(job); i.callActivityOnStop(job);
        i.callActivityOnRestart(job); i.callActivityOnStart(job); i.callActivityOnResume(job);
        row("Bookings", B7).getAsJsonArray("BookingStops").get(0).getAsJsonObject().addProperty("StopSummary", "2 Churchill Place, London E14 5RB");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After that cycle, the timed refresh and the unallocated push must still reach the
        // screen.
        waitFor(() -> texts(job.getWindow().getDecorView()).contains("2 Churchill Place, London E14 5RB"));

        row("Bookings", B7).add("DriverId", null);
        push("BOOKING_UNALLOCATED", "BOOKING_ID", B7);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingDetailsRefusedShowAnErrorInsteadOfTheWheel() throws Exception {
        // Home is started only to have a signed-in driver. The job screen is then built directly
        // with a booking id for which the server has no row.
        startSignedIn(HomeActivity.class);
        // A booking the server no longer has: its details come back 404.
        UpcomingBookingActivity job = Robolectric.buildActivity(UpcomingBookingActivity.class,
                new Intent(app, UpcomingBookingActivity.class).putExtra("BookingId", "b00c0099-6d2a-4c3e-9f10-000000000099")).setup().get();
        waitFor(() -> latestDialogText().contains("API Error Occured"));
        // pDialog hidden shows the loading wheel was dismissed when the error arrived.
        assertFalse(job.pDialog.isShowing());
    }

    @Test
    public void serverErrorOnAStatusChangeKeepsTheJob() throws Exception {
        UpcomingBookingActivity job = open(onShift(), "100207");
        // This handler answers B7's onroute path with status 500 and no body (length -1), so the
        // first status change fails.
        server.http().createContext("/api/Bookings/" + B7 + "/onroute", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        job.findViewById(R.id.swipe_button).performClick();
        click("Confirm");
        waitFor(() -> !job.pDialog.isShowing());
        // The extra settle leaves time for any late start, so the null check below does not pass
        // just because nothing has run yet.
        settle(300);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(latestDialogText(), latestDialogText().contains("API Error Occured"));
    }
}
