/*
 * Checks the payment breakdown of a history booking, reached by the same taps a driver makes: the
 * day's only booking, then its detail, then the breakdown. openBreakdown prepares the server day
 * with HistoryFragmentTest's helpers. At each step it waits for text that appears only once the
 * reply has arrived. The tests then compare the distance, the tier lines, each commission and the
 * total.
 */
package com.zentetec.android.Driver.fragments;

import static com.zentetec.android.Driver.fragments.HistoryFragmentTest.onOpeningDay;
import static com.zentetec.android.Driver.fragments.HistoryFragmentTest.openHistory;
import static com.zentetec.android.Driver.fragments.HistoryFragmentTest.tap;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;

import org.junit.Test;

public class HistoryCommissionDetailTest extends AppTestCase {

    /** From the history day's only booking to its payment breakdown, as the driver taps. */
    private View openBreakdown(String localId) throws Exception {
        onOpeningDay(server, localId);
        View screen = openHistory(startSignedIn(HomeActivity.class));
        // A count of 1 confirms the day holds just the one booking tapped below.
        waitFor(() -> texts(screen.findViewById(R.id.bookings_value_history)).equals("1\n"));
        tap((RecyclerView) screen.findViewById(R.id.history_list_recycler), 0);
        waitFor(() -> texts(screen).startsWith("Booking #" + localId));
        screen.findViewById(R.id.payment_breakdown_btn).performClick();
        waitFor(() -> texts(screen.findViewById(R.id.total_commission)).startsWith("£"));
        return screen;
    }

    @Test
    public void breakdownShowsWorkingsCommissionsAndTotal() throws Exception {
        View screen = openBreakdown("100201");
        assertEquals("12.4 mi.\n", texts(screen.findViewById(R.id.distance)));
        // The second tier covers the distance after the first 2 miles: 12.4 − 2 = 10.4.
        assertEquals("First 2 mi.\n£8.00\n10.4 mi. at 1.59\n£16.50\n", texts(screen.findViewById(R.id.breakdownRecyclerView)));
        assertEquals("£24.50\n", texts(screen.findViewById(R.id.driver_commission)));
        assertEquals("£1.50\n", texts(screen.findViewById(R.id.extra_commision)));
        assertEquals("£2.00\n", texts(screen.findViewById(R.id.waiting_commision)));
        // The total adds the parts: 24.50 + 1.50 + 2.00 = 28.00.
        assertEquals("£28.00\n", texts(screen.findViewById(R.id.total_commission)));
    }

    @Test
    public void manuallyPricedJobShowsOnlyItsManualCommission() throws Exception {
        View screen = openBreakdown("100202");
        assertEquals("Manual Commission\n£31.20\n", texts(screen.findViewById(R.id.breakdownRecyclerView)));
        assertEquals("£31.20\n", texts(screen.findViewById(R.id.total_commission)));
    }

    @Test
    public void halfPennyCommissionRoundsUp() throws Exception {
        for (JsonElement b : server.data().getAsJsonArray("Bookings"))
            if (b.getAsJsonObject().get("LocalId").getAsString().equals("100201")) b.getAsJsonObject().addProperty("JourneyCommission", 2.675);
        // 2.675 has no exact double form and the nearest double lies just below it, so £2.68 needs
        // half-up rounding of the decimal value.
        assertEquals("£2.68\n", texts(openBreakdown("100201").findViewById(R.id.driver_commission)));
    }
}
