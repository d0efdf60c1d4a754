/*
 * Checks the expense screen that Home opens in the history tab for a cleared job. openExpenses
 * signs in and then builds a second HomeActivity from the extras the job screen sends, and the
 * ExpenseDetailFragment sits under the history tag. Rows are compared as text against the server's
 * Expenses array. Adding goes through the type dialog prepared by typeDialog, and pressAdd waits
 * for the reply. A refused or incomplete expense must leave both the list and the server
 * unchanged, and leaving the tab must bring back the normal history list.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.constants.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExpenseDetailFragmentTest extends AppTestCase {

    private HomeActivity home;
    private ExpenseDetailFragment expenses;

    /**
     * Signs in, then opens Home the way a cleared job's "Add Expense" does
     * (UpcomingBookingActivity.openExpensesScreen's extras).
     */
    private void openExpenses(String bookingId) throws Exception {
        // The returned activity is not kept; home is the one built from the intent below, and
        // closeHome closes that one.
        startSignedIn(HomeActivity.class);
        Intent intent = new Intent(app, HomeActivity.class);
        intent.putExtra("TabId", R.id.tab_history);
        intent.putExtra("BookingId", bookingId);
        intent.putExtra("isExpense", true);
        intent.putExtra("JobClearDateTime", "2024-03-10T14:05:00+00:00");
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle(100);
        // Looked up before awaitReply, which reads its progressLayout.
        expenses = (ExpenseDetailFragment) home.getSupportFragmentManager().findFragmentByTag(Constants.HistoryFrag_TAG);
        awaitReply();
    }

    /** Stops the screen: its handlers leave the app-wide bus before the next test's server. */
    @After
    public void closeHome() {
        close(home);
    }

    private void awaitReply() throws Exception {
        waitFor(() -> !expenses.progressLayout.isShowing());
        settle(100);
    }

    private String rows() {
        StringBuilder out = new StringBuilder();
        ListView list = home.findViewById(R.id.expense_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', '|')).append('\n');
        return out.toString();
    }

    /** Opens the type dialog, picks the row (if any) and types the amount. */
    private Dialog typeDialog(int typeRow, String amount) throws Exception {
        home.findViewById(R.id.expense_add).performClick();
        // The dialog is read only after the wheel goes, because opening it waits on a reply.
        awaitReply();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.expense_type_list);
        // A negative row leaves the type unchosen; otherwise the row's position also serves as its
        // id, so 1 picks Tolls from the list checked below.
        if (typeRow >= 0) types.performItemClick(types.getChildAt(typeRow), typeRow, typeRow);
        ((EditText) dialog.findViewById(R.id.expense_amount)).setText(amount);
        return dialog;
    }

    private void pressAdd(Dialog dialog) throws Exception {
        dialog.findViewById(R.id.expense_add_btn).performClick();
        awaitReply();
    }

    @Test
    public void addingAnExpenseToTheClearedJobListsItAsPending() throws Exception {
        openExpenses("b00c0001-6d2a-4c3e-9f10-000000000001");
        assertEquals("Job cleared: 10/03/2024 14:05", texts(home.findViewById(R.id.expense_job_cleared)).trim());
        assertEquals("Parking|Info|Approved|£4.50|\n", rows());

        home.findViewById(R.id.expense_add).performClick();
        awaitReply();
        assertEquals("Select expense type\nParking\nTolls\nCongestion charge\nFuel\nCancel\nAdd\n", latestDialogText());
        // This first dialog only checks the offered types; typeDialog then opens a fresh one.
        ShadowDialog.getLatestDialog().dismiss();

        Dialog dialog = typeDialog(1, "3.20");
        pressAdd(dialog);
        assertTrue(!dialog.isShowing());
        assertEquals("Parking|Info|Approved|£4.50|\nTolls|Info|Pending|£3.20|\n", rows());
        // A new expense is stored with Approved null, which the list shows as Pending.
        assertTrue(server.data().getAsJsonArray("Expenses").toString().contains("\"ExpenseName\":\"Tolls\",\"DriverAmount\":3.2,\"Approved\":null"));
    }

    @Test
    public void incompleteOrRefusedExpensesAreNotAdded() throws Exception {
        openExpenses("b00c0004-6d2a-4c3e-9f10-000000000004");
        String before = rows();
        assertEquals("Fuel|Info|Declined|£12.00|\n", before);

        // The checks go in order: no type, then no amount, then an amount of 0. Each message
        // dialog is dismissed so that latestDialogText reads the next one.
        Dialog dialog = typeDialog(-1, "5");
        pressAdd(dialog);
        assertTrue(latestDialogText().contains("Please choose the type of the expense."));
        ShadowDialog.getLatestDialog().dismiss();
        ListView types = dialog.findViewById(R.id.expense_type_list);
        types.performItemClick(types.getChildAt(0), 0, 0);
        ((EditText) dialog.findViewById(R.id.expense_amount)).setText("");
        pressAdd(dialog);
        assertTrue(latestDialogText().contains("Please enter the amount of the expense."));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) dialog.findViewById(R.id.expense_amount)).setText("0");
        pressAdd(dialog); // the server refuses amounts that are not above 0
        assertTrue(latestDialogText().contains("Unable to add expense"));
        assertEquals(before, rows());
        // The Expenses array must still hold three entries after all the refusals.
        assertEquals(3, server.data().getAsJsonArray("Expenses").size());

        // The expense screen is shown once: the history tab then shows the booking history again.
        BottomBar bar = home.findViewById(R.id.bottomBar);
        // Moving to another tab and back is what ends the one-time expense view.
        bar.getTabWithId(R.id.tab_accounts).performClick();
        bar.getTabWithId(R.id.tab_history).performClick();
        settle(300);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(Constants.HistoryFrag_TAG) instanceof HistoryFragment);
    }
}
