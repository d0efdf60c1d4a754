/*
 * Drives the earnings tab of HomeActivity against the test server and checks what it shows against
 * the server's own seed data. Expected labels are worked out from the DriverPayments array
 * (weeksEnding), and shown ones come from binding every adapter item (rows, labels), so the two
 * sides meet without hard-coded dates. Each test first calls openAccounts, which fills the home
 * field that every helper and closeHome read. awaitReply follows each action that sends a request.
 * Month navigation uses the year buttons and synthesized taps on the month strip, and the PDF
 * tests reach WebViewFragment through the payment detail.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.constants.Constants;
import com.zentetec.android.Driver.utils.DateUtils;

import org.junit.After;
import org.junit.Test;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class AccountsFragmentTest extends AppTestCase {

    /**
     * Must match the empty-state message word for word, since emptyTextShown looks for it inside
     * the empty layout's texts.
     */
    private static final String EMPTY = "No Earnings found for the selected period.";
    private HomeActivity home;

    /**
     * Sets home, which every other helper and closeHome read, so it must run before anything else
     * in a test.
     */
    private void openAccounts() throws Exception {
        home = startSignedIn(HomeActivity.class);
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_accounts).performClick();
        awaitReply();
    }

    /** Stops the screen: its handlers leave the app-wide bus before the next test's server. */
    @After
    public void closeHome() {
        close(home);
    }

    private void awaitReply() throws Exception {
        // The fragment is looked up by tag again on each poll and its wheel checked; settle(100)
        // then runs before any view is read.
        waitFor(() -> !((AccountsFragment) home.getSupportFragmentManager().findFragmentByTag(Constants.AccountsFrag_TAG)).acProgressLayout.isShowing());
        settle(100);
    }

    /** "Week ending dd/MM/yyyy" of the driver's payments whose PaymentTo (in UTC) falls in the month. */
    private List<String> weeksEnding(YearMonth month) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("DriverPayments")) {
            // The label keeps PaymentTo's own offset but the month test uses the same instant in
            // UTC, so 00:30+01:00 on the 1st counts as 23:30 UTC in the month before while its
            // label still shows the 1st.
            OffsetDateTime to = OffsetDateTime.parse(e.getAsJsonObject().get("PaymentTo").getAsString());
            // Payments of any other driver are skipped.
            if (DRIVER_ID.equals(e.getAsJsonObject().get("DriverId").getAsString())
                    && YearMonth.from(to.atZoneSameInstant(ZoneOffset.UTC)).equals(month))
                out.add("Week ending " + to.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        }
        return out;
    }

    /** Each row's texts, bound through the list's own adapter (the screen shows only the first few). */
    private List<String> rows() {
        RecyclerView list = home.findViewById(R.id.accountsRecyclerView);
        List<String> out = new ArrayList<>();
        // A hidden list yields no rows, which is how an empty month reads here.
        if (list.getVisibility() != View.VISIBLE) return out;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of view type 0, so items beyond the laid-out rows
            // are read too; this assumes the adapter has a single view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(texts(holder.itemView));
        }
        return out;
    }

    private List<String> labels() {
        List<String> out = new ArrayList<>();
        // A row's label is the first line of its texts.
        rows().forEach(row -> out.add(row.split("\n")[0]));
        return out;
    }

    private boolean emptyTextShown() {
        // Both visibility and the exact message are checked, because the same layout also carries
        // the "Something went wrong" text in serverErrorsShowTheirMessage.
        return home.findViewById(R.id.emptylinearLayout).getVisibility() == View.VISIBLE
                && texts(home.findViewById(R.id.emptylinearLayout)).contains(EMPTY);
    }

    private static void tap(RecyclerView list, int index) {
        // index counts laid-out children, not adapter positions, so only rows on screen can be
        // reached.
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the row's centre: a 200x80 child at left 0, top 160
        // is touched at (100, 200).
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Shows the month that holds the first seeded payment (the current one, except on the 1st). */
    private void showMonthOfFirstPayment() throws Exception {
        // The first DriverPayments entry is taken as it is, without filtering by driver.
        YearMonth month = YearMonth.from(OffsetDateTime.parse(server.data().getAsJsonArray("DriverPayments")
                .get(0).getAsJsonObject().get("PaymentTo").getAsString()).atZoneSameInstant(ZoneOffset.UTC));
        YearMonth now = YearMonth.now();
        // An earlier year uses the previous-year button, which lands on December, so such a
        // payment is expected in last December. Within this year the strip is tapped at now minus
        // month: in May with a March payment that is child 2, which relies on the newest month
        // being listed first.
        if (month.getYear() < now.getYear()) home.findViewById(R.id.previousYearAccounts).performClick();
        else if (!month.equals(now)) tap(home.findViewById(R.id.monthsRecyclerViewAccounts), now.getMonthValue() - month.getMonthValue());
        else return;
        // Only reached when a request was sent; the current month returns early because
        // openAccounts already waited for its reply.
        awaitReply();
    }

    @Test
    public void accountsTabListsTheCurrentMonthsPayments() throws Exception {
        openAccounts();
        // The seed decides the expected labels, so an empty month is a valid outcome, and the
        // empty text must then show.
        List<String> expected = weeksEnding(YearMonth.now());
        assertEquals(expected, labels());
        assertEquals(expected.isEmpty(), emptyTextShown());
        assertEquals("Earnings\n", texts(home.findViewById(R.id.toolbar_title)));
    }

    @Test
    public void aRowOpensThatPaymentsDetailWithInvoiceLessBill() throws Exception {
        openAccounts();
        showMonthOfFirstPayment();
        String[] row = rows().get(0).split("\n"); // label, "Invoice total", £invoice, "Bill total", £bill
        // Net is the invoice minus the bill with the pound sign dropped: £120.00 and £20.50 give
        // 99.50.
        BigDecimal net = new BigDecimal(row[2].substring(1)).subtract(new BigDecimal(row[4].substring(1)));
        // This is the payment showMonthOfFirstPayment used, and its row is taken to be the list's
        // first.
        JsonObject payment = server.data().getAsJsonArray("DriverPayments").get(0).getAsJsonObject();
        tap(home.findViewById(R.id.accountsRecyclerView), 0);
        // The amount is filled only once the detail reply arrives, so a pound value is the wait
        // condition.
        waitFor(() -> texts(home.findViewById(R.id.earning_detail_amount)).matches("£.+\\n"));
        // Takes the yyyy-MM-dd prefix of each timestamp; the regex below turns each one into
        // dd/MM/yyyy.
        String period = payment.get("PaymentFrom").getAsString().substring(0, 10) + " - " + payment.get("PaymentTo").getAsString().substring(0, 10);
        assertEquals(row[0].replace("Week ending ", "") + "\n" + period.replaceAll("(\\d{4})-(\\d\\d)-(\\d\\d)", "$3/$2/$1") + "\n",
                texts(home.findViewById(R.id.earning_detail_date)) + texts(home.findViewById(R.id.earning_detail_description)));
        assertEquals("£" + net.setScale(2) + "\n", texts(home.findViewById(R.id.earning_detail_amount)));
        assertEquals("Payment Detail\n", texts(home.findViewById(R.id.toolbar_title)));
    }

    @Test
    public void yearButtonsAndMonthStripRequestTheirMonth() throws Exception {
        openAccounts();
        // The previous-year button shows December of last year.
        home.findViewById(R.id.previousYearAccounts).performClick();
        awaitReply();
        List<String> lastDecember = weeksEnding(YearMonth.now().minusYears(1).withMonth(12));
        assertEquals(lastDecember, labels());
        assertEquals(lastDecember.isEmpty(), emptyTextShown());

        RecyclerView months = home.findViewById(R.id.monthsRecyclerViewAccounts);
        // A past year lists all 12 months.
        assertEquals(12, months.getAdapter().getItemCount());
        // Scrolling to position 11 makes the last laid-out child January.
        months.scrollToPosition(11);
        settle(100);
        tap(months, months.getChildCount() - 1); // January of last year: no payments in the seed
        awaitReply();
        assertEquals(new ArrayList<String>(), labels());
        assertTrue(emptyTextShown());

        home.findViewById(R.id.currentYearAccounts).performClick();
        awaitReply();
        assertEquals(weeksEnding(YearMonth.now()), labels());
        // In the current year the strip holds only the months up to now, for example 5 in May.
        assertEquals(YearMonth.now().getMonthValue(), months.getAdapter().getItemCount());
    }

    @Test
    public void serverErrorsShowTheirMessage() throws Exception {
        openAccounts();
        showMonthOfFirstPayment();
        server.data().getAsJsonArray("DriverPayments").remove(0); // the detail is then refused (404)
        tap(home.findViewById(R.id.accountsRecyclerView), 0);
        waitFor(() -> home.findViewById(R.id.earning_detail_empty_text).getVisibility() == View.VISIBLE);
        assertTrue(texts(home.findViewById(R.id.earning_detail_empty_text)).startsWith("Something went wrong"));

        // Back leaves the detail for the list before the server is stopped.
        home.onBackPressed();
        settle(300);
        server.stop(); // no connection
        home.findViewById(R.id.currentYearAccounts).performClick();
        awaitReply();
        // With no connection, the error shows in the list's empty layout.
        assertTrue(texts(home.findViewById(R.id.emptylinearLayout)).startsWith("Something went wrong"));
    }

    /** Opens the first payment's PDF from its detail; the PDF is still loading. */
    private WebViewFragment openPdf() throws Exception {
        openAccounts();
        showMonthOfFirstPayment();
        tap(home.findViewById(R.id.accountsRecyclerView), 0);
        waitFor(() -> texts(home.findViewById(R.id.earning_detail_amount)).matches("£.+\\n"));
        home.findViewById(R.id.earning_detail_pdf_btn).performClick();
        waitFor(() -> home.findViewById(R.id.web_view) != null);
        // Read by tag once web_view exists; its progressLayout is the wheel the next tests watch.
        return (WebViewFragment) home.getSupportFragmentManager().findFragmentByTag("earningPdfFrag");
    }

    @Test
    public void leavingThePdfWhileItLoadsClosesItsWheel() throws Exception {
        // The wheel is held in a local so it can still be checked after its fragment has been
        // left.
        KProgressHUD wheel = openPdf().progressLayout;
        assertTrue(wheel.isShowing());
        home.onBackPressed();
        settle(100);
        assertFalse(wheel.isShowing());
    }

    @Test
    public void pdfFinishingAfterTheDriverLeftIsHarmless() throws Exception {
        WebView web = openPdf().getView().findViewById(R.id.web_view);
        home.onBackPressed();
        settle(100);
        // The page-finished callback runs on a fragment that has been left; the test has no
        // assertion and passes as long as this call throws nothing.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    @Test
    public void februaryOfALeapYearEndsOnThe29th() {
        // Index 10 is February when the year's list runs from December at 0 down to January at 11,
        // the order the month-strip tests rely on. 2024 is a leap year, so the request ends on the
        // 29th.
        assertEquals("2024-02-29T23:59:59.000Z", DateUtils.getMonthForEarnings("2024").get(10).getMonthForRequestTo());
    }
}
