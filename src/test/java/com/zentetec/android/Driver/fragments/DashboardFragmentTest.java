/*
 * Opens the dashboard from HomeActivity's Now tab and compares the whole week shown (header, day
 * rows and chart bars) with one string worked out from the test server's Bookings and Shifts.
 * expectedWeek and shownWeek build the same pipe-separated layout, so one assertEquals covers
 * every figure and a mismatch shows where the two differ. openDashboard must run first, because it
 * sets home and dashboard, which awaitReply and closeHome read. The arrow test steps two weeks
 * back and two forward, and the failure test stops the server before a step.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;

public class DashboardFragmentTest extends AppTestCase {

    private HomeActivity home;
    private DashboardFragment dashboard;

    private void openDashboard() throws Exception {
        home = startSignedIn(HomeActivity.class);
        settle(300);
        home.findViewById(R.id.btn_dashboard_tb).performClick(); // the Now tab's action bar button
        settle(100);
        // The fragment is taken before awaitReply, which reads its progressLayout.
        dashboard = (DashboardFragment) home.getSupportFragmentManager().findFragmentByTag("dashboardFrag");
        awaitReply();
    }

    /** Stops the screen: its handlers leave the app-wide bus before the next test's server. */
    @After
    public void closeHome() {
        close(home);
    }

    private void awaitReply() throws Exception {
        waitFor(() -> !dashboard.progressLayout.isShowing());
        settle(100);
    }

    /** What the screen should show for the week from monday: header, totals, one row per day and the bars. */
    private String expectedWeek(LocalDate monday) {
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        StringBuilder days = new StringBuilder(), bars = new StringBuilder();
        int count = 0;
        BigDecimal earnings = BigDecimal.ZERO;
        for (LocalDate day = monday; day.isBefore(monday.plusDays(7)); day = day.plusDays(1)) {
            int n = 0;
            BigDecimal pay = BigDecimal.ZERO;
            for (JsonElement e : server.data().getAsJsonArray("Bookings")) {
                JsonObject b = e.getAsJsonObject();
                // DriverId goes through String.valueOf, so a JSON null becomes the text null and
                // fails to match instead of throwing. Only completed bookings whose booked time
                // starts with the day's ISO date count.
                if (String.valueOf(b.get("DriverId")).equals("\"" + DRIVER_ID + "\"") && "Completed".equals(b.get("BookingStatus").getAsString())
                        && b.get("BookedDateTime").getAsString().startsWith(day.toString())) {
                    n++;
                    // A day's pay is journey plus waiting commission: 10.50 and 1.25 give 11.75.
                    pay = pay.add(new BigDecimal(b.get("JourneyCommission").getAsString())).add(new BigDecimal(b.get("WaitingCommission").getAsString()));
                }
            }
            // Each day adds "EEE dd/MM|count|£pay|", the same shape shownWeek makes from a list
            // row's three lines.
            days.append(day.format(DateTimeFormatter.ofPattern("EEE dd/MM"))).append('|').append(n).append("|£").append(pay.setScale(2)).append('|');
            // Bars use the float form of the pay, matching how BarEntry.getY prints, for example
            // 11.75.
            bars.append(pay.floatValue()).append(' ');
            count += n;
            earnings = earnings.add(pay);
        }
        long minutes = 0;
        for (JsonElement e : server.data().getAsJsonArray("Shifts")) {
            JsonObject s = e.getAsJsonObject();
            LocalDate start = LocalDate.parse(s.get("ShiftStart").getAsString().substring(0, 10));
            // A shift counts when its start date falls in the week, even if it ends after Sunday.
            if (DRIVER_ID.equals(s.get("DriverId").getAsString()) && !start.isBefore(monday) && start.isBefore(monday.plusDays(7)))
                minutes += Duration.between(OffsetDateTime.parse(s.get("ShiftStart").getAsString()), OffsetDateTime.parse(s.get("ShiftEnd").getAsString())).toMinutes();
        }
        // The week number is the ISO week of the Monday, and the end date is Monday plus six days.
        return "Week " + monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "|" + monday.format(dmy) + "|" + monday.plusDays(6).format(dmy)
                + "|" + count + "|" + String.format("%dh %02dm", minutes / 60, minutes % 60) + "|£" + earnings.setScale(2)
                + "\n" + days + "\n" + bars;
    }

    private String shownWeek() {
        StringBuilder days = new StringBuilder(), bars = new StringBuilder();
        ListView list = home.findViewById(R.id.dashboard_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            days.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', '|'));
        for (BarEntry bar : ((BarChart) home.findViewById(R.id.mpcharts)).getData().getDataSets().get(0).getValues())
            bars.append(bar.getY()).append(' ');
        return header() + "\n" + days + "\n" + bars;
    }

    private String header() {
        StringBuilder header = new StringBuilder();
        for (int id : new int[]{R.id.week_info, R.id.from_date, R.id.to_date, R.id.bookings_value, R.id.time_online_value, R.id.earnings_value})
            header.append(id == R.id.week_info ? "" : "|").append(texts(home.findViewById(id)).trim());
        return header.toString();
    }

    @Test
    public void dashboardButtonShowsThisWeeksTotalsDaysAndChart() throws Exception {
        openDashboard();
        // The Monday on or before today, which is the week the dashboard opens on.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(expectedWeek(monday), shownWeek());
        assertEquals("Dashboard\n", texts(home.findViewById(R.id.toolbar_title)));
    }

    @Test
    public void arrowsMoveAWeekBackAndForward() throws Exception {
        openDashboard();
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        home.findViewById(R.id.dash_prev).performClick();
        awaitReply();
        assertEquals(expectedWeek(monday.minusWeeks(1)), shownWeek());
        home.findViewById(R.id.dash_prev).performClick();
        awaitReply();
        assertEquals(expectedWeek(monday.minusWeeks(2)), shownWeek());
        home.findViewById(R.id.dash_next).performClick();
        awaitReply();
        home.findViewById(R.id.dash_next).performClick();
        awaitReply();
        assertEquals(expectedWeek(monday), shownWeek());
    }

    @Test
    public void aFailedWeekClearsTheStatsAndSaysSo() throws Exception {
        openDashboard();
        server.stop(); // no connection
        home.findViewById(R.id.dash_next).performClick();
        awaitReply();
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptylinearLayout).getVisibility());
        assertEquals("Something went wrong.Please check your internet connection and try again", texts(home.findViewById(R.id.emptyViewText)).trim());
        // After a failure every header value is blank except earnings, which shows £0.0.
        assertEquals("|||||£0.0", header());
        assertEquals(0, home.<ListView>findViewById(R.id.dashboard_listview).getAdapter().getCount());
    }
}
