/*
 * Tests the history tab of the home screen against the stub server. The server's bookings are
 * dated so that chosen ones fall on the day the tab opens on. The tab is then opened, and its
 * totals, its list and its empty or error message are read back. onOpeningDay edits the stub data
 * the app fetches, so it runs before the activity starts. openHistory and tap stand in for the
 * driver's taps on the bottom bar and on the month strip. The last test checks the date and month
 * adapters directly, without a screen.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.adapters.DatesRecyclerAdapter;
import com.zentetec.android.Driver.adapters.MonthsRecyclerAdapter;
import com.zentetec.android.Driver.models.EarningMonthModel;
import com.zentetec.android.Driver.utils.DateUtils;

import org.junit.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.TimeZone;

import stubserver.StubServer;

public class HistoryFragmentTest extends AppTestCase {

    /**
     * Puts the given bookings (by local id) on the day the history tab opens on (yesterday, or
     * today on the 1st) at midnight on the phone's clock, and every other booking far in the past.
     */
    static void onOpeningDay(StubServer server, String localIds) {
        LocalDate today = LocalDate.now();
        // The day is local midnight in the system default zone, formatted with its offset, so the
        // timestamp carries the phone's own offset. For example, in Tokyo it ends in +09:00;
        // dayFollowsThePhonesTimeZone depends on this.
        String day = (today.getDayOfMonth() == 1 ? today : today.minusDays(1)).atStartOfDay(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        // contains does a substring match, so the ids go in as one space-separated string. Every
        // booking not listed gets a fixed timestamp long before any opening day, so it never falls
        // in a fetched day.
        for (JsonElement b : server.data().getAsJsonArray("Bookings"))
            b.getAsJsonObject().addProperty("BookedDateTime", localIds.contains(b.getAsJsonObject().get("LocalId").getAsString()) ? day : "2000-01-05T12:00:00+01:00");
    }

    /** Opens the history tab; its first day is on its way. */
    static View openHistory(HomeActivity home) {
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_history).performClick();
        // Returns the content container rather than the fragment's own root, so later lookups find
        // whatever the tab loads into it. The day's data arrives later, which is why callers
        // waitFor it.
        return home.findViewById(R.id.contentContainer);
    }

    /** A finger tap on an item of a list, as the list's touch listener sees it. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only asks for a layout. Laying the list out again in its current bounds runs
        // that layout now, so findViewByPosition finds a view for the position.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View item = list.getLayoutManager().findViewByPosition(position);
        // The item's edges are relative to the list, so the centre is in the coordinates the
        // list's dispatchTouchEvent expects.
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, read as a tap rather than a drag or a
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dayListsTheDriversFinishedBookingsWithTotals() throws Exception {
        // 100207 is still allocated and 100211 is another driver's: the day's filter leaves them out
        onOpeningDay(server, "100201 100203 100207 100211");
        View screen = openHistory(startSignedIn(HomeActivity.class));
        // Waiting on the count shows the day's fetch has finished: two of the four ids listed
        // remain after the filter.
        waitFor(() -> texts(screen.findViewById(R.id.bookings_value_history)).equals("2\n"));
        assertEquals("£34.50\n", texts(screen.findViewById(R.id.earnings_value_history)));
        RecyclerView list = screen.findViewById(R.id.history_list_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // The row reads 00:00 because onOpeningDay puts the booking at local midnight.
        assertEquals("100201\n00:00\nPraed Street, London W2 1HQ\n", texts(list.getChildAt(0)));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.coa).getVisibility());
    }

    @Test
    public void dayWithoutBookingsSaysSo() throws Exception {
        onOpeningDay(server, "100201");
        View screen = openHistory(startSignedIn(HomeActivity.class));
        // The first day is awaited before tapping, so the empty state checked below cannot be left
        // over from the opening load.
        waitFor(() -> texts(screen.findViewById(R.id.bookings_value_history)).equals("1\n"));
        // the previous month, whose first day is asked for
        tap((RecyclerView) screen.findViewById(R.id.monthsRecyclerViewAccounts), 1);
        // All other bookings sit long before, so the previous month's first day has none.
        waitFor(() -> texts(screen.findViewById(R.id.emptyhistoryLayout)).equals("You have no bookings for the selected date.\n"));
        // The empty state hides the list, the count and the earnings label, not only the rows.
        assertEquals(View.GONE, screen.findViewById(R.id.history_list_recycler).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bookings_value_history).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.earnings_label).getVisibility());
    }

    @Test
    public void failedDayHidesThePreviousDaysBookings() throws Exception {
        onOpeningDay(server, "100201");
        View screen = openHistory(startSignedIn(HomeActivity.class));
        waitFor(() -> texts(screen.findViewById(R.id.bookings_value_history)).equals("1\n"));
        // With the server stopped, the next day's fetch fails.
        server.stop();
        tap((RecyclerView) screen.findViewById(R.id.monthsRecyclerViewAccounts), 1);
        // Only the start of the error text is fixed.
        waitFor(() -> texts(screen.findViewById(R.id.emptyhistoryLayout)).startsWith("Something went wrong"));
        // The opening day's row is still in the list, so the list must be hidden rather than left
        // showing it.
        assertEquals(View.GONE, screen.findViewById(R.id.history_list_recycler).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bookings_value_history).getVisibility());
    }

    /** A day runs from midnight to midnight on the phone's clock, whatever its offset from GMT. */
    @Test
    public void dayFollowsThePhonesTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of GMT, so local midnight is 15:00 GMT the day before. A day
        // cut at GMT midnight would miss the booking.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            onOpeningDay(server, "100201");
            View screen = openHistory(startSignedIn(HomeActivity.class));
            waitFor(() -> texts(screen.findViewById(R.id.bookings_value_history)).equals("1\n"));
        } finally {
            // The JVM-wide default is restored in finally, so later tests keep the original zone
            // even when this one fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stripsRefreshedWithTheirOwnListKeepTheirItems() {
        ArrayList<LocalDate> dates = DateUtils.historyDateSourceMod("2024-05-03");
        DatesRecyclerAdapter dateStrip = new DatesRecyclerAdapter(dates, app);
        dates.add(LocalDate.of(2024, 5, 4));
        // The adapter is given the very list it already holds, after one date was added to it.
        // Four items means it kept those contents, one more than historyDateSourceMod returned.
        dateStrip.swap(dates);
        assertEquals(4, dateStrip.getItemCount());
        ArrayList<EarningMonthModel> months = DateUtils.getMonthForEarnings("2024");
        MonthsRecyclerAdapter monthStrip = new MonthsRecyclerAdapter(months, app);
        monthStrip.swap(months);
        // Twelve items, one per month of the given year, survive a swap with the same list.
        assertEquals(12, monthStrip.getItemCount());
    }
}
