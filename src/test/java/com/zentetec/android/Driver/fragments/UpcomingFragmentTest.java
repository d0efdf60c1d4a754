/*
 * Tests the upcoming bookings list on the home screen. It covers the section headers and booking
 * rows read from the stub server, opening a booking, and reloading when push messages arrive,
 * including after the home screen has been stopped and resumed. follow is overridden to keep the
 * HomeActivity controller, which the lifecycle test drives. Each push runs the push receiver
 * service with a TYPE extra, after the stub data that the reload fetches has been edited.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.UpcomingBookingActivity;
import com.zentetec.android.Driver.services.PushReceiverIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

public class UpcomingFragmentTest extends AppTestCase {

    private ActivityController<HomeActivity> home;

    /** Keeps the home screen's controller, so a test can take it through its lifecycle. */
    @Override
    protected <T extends Activity> T follow(Class<T> type) {
        // Other activity types go through the default handling.
        if (type != HomeActivity.class) return super.follow(type);
        // The controller is built from the intent the app started; setup takes it through create,
        // start and resume.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The controller is kept in the home field.
        return type.cast(home.get());
    }

    private ListView openUpcoming(HomeActivity screen) throws Exception {
        ((BottomBar) screen.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_upcoming).performClick();
        // The adapter is set once the upcoming bookings have loaded.
        waitFor(() -> ((ListView) screen.findViewById(R.id.advanceDateListView)).getAdapter() != null);
        return screen.findViewById(R.id.advanceDateListView);
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so rows off screen can be read
        // too.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.append(row(list, i));
        return all.toString();
    }

    private JsonObject booking(String localId) {
        for (JsonElement b : server.data().getAsJsonArray("Bookings"))
            if (localId.equals(b.getAsJsonObject().get("LocalId").getAsString())) return b.getAsJsonObject();
        // An unknown local id fails the test, with the id as the message.
        throw new AssertionError(localId);
    }

    private void push(String type) throws Exception {
        runIntentService(PushReceiverIntentService.class, new Intent(app, PushReceiverIntentService.class).putExtra("TYPE", type));
    }

    @Test
    public void listsFutureBookingsUnderSectionsAndOpensOne() throws Exception {
        ListView list = openUpcoming(startSignedIn(HomeActivity.class));
        ListAdapter rows = list.getAdapter();
        // Six rows mix headers and bookings: rows 0 and 2 are headers, and bookings follow each.
        assertEquals(6, rows.getCount());
        assertEquals("Now\n", row(list, 0));
        assertTrue(row(list, 1), row(list, 1).startsWith("100207\n"));
        assertTrue(row(list, 1).contains("1 Canada Square, London E14 5AB"));
        // the due booking carries driver notes: the notes marker shows
        assertEquals(View.VISIBLE, rows.getView(1, null, list).findViewById(R.id.notes).getVisibility());
        assertEquals("Tomorrow\n", row(list, 2));
        // The airport booking row shows its time with a leading space, its flight and its pickup.
        assertEquals("100208\n 08:00\nBA117\nTerminal 5, Heathrow Airport, TW6 2GA\n", row(list, 3));
        assertTrue(row(list, 5).startsWith("100209\n 12:00\n"));

        rows.getView(3, null, list).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UpcomingBookingActivity.class.getName(), opened.getComponent().getClassName());
        // Opening a row passes that booking's server id as BookingId.
        assertEquals("b00c0008-6d2a-4c3e-9f10-000000000008", opened.getStringExtra("BookingId"));
    }

    @Test
    public void bookingPushesReloadTheList() throws Exception {
        ListView list = openUpcoming(startSignedIn(HomeActivity.class));
        assertEquals(6, list.getAdapter().getCount());
        JsonObject offered = booking("100210");
        offered.addProperty("DriverId", DRIVER_ID);
        // Giving the booking to this driver as Allocated is what the NEW_BOOKING reload should
        // pick up.
        offered.addProperty("BookingStatus", "Allocated");
        push("NEW_BOOKING");
        waitFor(() -> rows(list).contains("100210\n"));

        for (JsonElement b : server.data().getAsJsonArray("Bookings"))
            if ("Allocated".equals(b.getAsJsonObject().get("BookingStatus").getAsString()))
                b.getAsJsonObject().addProperty("BookingStatus", "Unallocated");
        push("BOOKING_UNALLOCATED");
        waitFor(() -> list.getAdapter().getCount() == 0);
        // An empty list shows the state text instead.
        assertEquals("No upcoming bookings are allocated to you.\n", texts(list.getRootView().findViewById(R.id.booking_state_text)));
    }

    @Test
    public void pushesStillReloadAfterHomeWasStopped() throws Exception {
        ListView list = openUpcoming(startSignedIn(HomeActivity.class));
        // the driver opens another screen (or the phone sleeps) and comes back: the list still listens
        home.pause().stop().restart().start().resume();
        booking("100207").addProperty("BookingStatus", "Unallocated");
        push("BOOKING_UNALLOCATED");
        waitFor(() -> !rows(list).contains("100207\n"));
    }

    @Test
    public void sectionsWithoutBookingsStillShow() throws Exception {
        server.http().createContext("/api/Bookings/Future", exchange -> {
            // Two sections, each with an empty Bookings array.
            byte[] body = "[{\"Title\":\"Now\",\"Bookings\":[]},{\"Title\":\"Tomorrow\",\"Bookings\":[]}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Headers still show as rows even when their sections are empty.
        assertEquals("Now\nTomorrow\n", rows(openUpcoming(startSignedIn(HomeActivity.class))));
    }
}
