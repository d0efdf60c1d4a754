/*
 * Lists the expenses of one booking and lets the driver add one, all over the event bus.
 * loadExpenses posts OnExpenseLoadingStart for the booking id taken from the arguments, and the
 * answer fills the list. The Add Expense button posts OnExpenseTypeLoadingStart; the types arrive
 * in onExpenseTypeLoaded and fill a reusable dialog. addExpense then checks the chosen type and
 * amount before posting OnAddExpenseStart, and onAddExpenseDone reloads the list.
 * RetrofitExpenseHandler and this fragment join the bus in onStart and leave it in onStop, and a
 * single progress wheel is shown with each request and dismissed by its result.
 */
package com.zentetec.android.Driver.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.adapters.ExpenseAdapter;
import com.zentetec.android.Driver.databinding.FragmentExpenseTypeDialogBinding;
import com.zentetec.android.Driver.events.ExpenseNetworkEvents;
import com.zentetec.android.Driver.models.Expense;
import com.zentetec.android.Driver.models.ExpenseType;
import com.zentetec.android.Driver.models.ExpenseTypeViewModel;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitExpenseHandler;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Expenses of one finished booking, opened on the history tab after the job is cleared. Add
 * Expense loads the expense types into a dialog; the chosen type and amount are sent and the list
 * is loaded again.
 */
public class ExpenseDetailFragment extends Fragment {

    /**
     * Sent as the booking key both in the list request and with each new expense.
     */
    private String bookingId;
    /**
     * Used only for the header, through formatDateTime.
     */
    private String jobClearDateTime;

    ListView expenseListView;
    TextView emptyTextView;
    ExpenseAdapter expenseAdapter;
    KProgressHUD progressLayout;
    RetrofitExpenseHandler retrofitExpenseHandler;

    /**
     * Null until the first type list arrives. expenseTypeBinding and expenseTypeViewModel are
     * created in the same branch, so all three exist together from then on.
     */
    Dialog expenseTypeDialog;
    FragmentExpenseTypeDialogBinding expenseTypeBinding;
    ExpenseTypeViewModel expenseTypeViewModel;
    /**
     * Set only by a tap on a row of the type list and reset to null each time the dialog opens.
     * addExpense refuses to send while it is null.
     */
    ExpenseType selectedExpenseType;

    public static ExpenseDetailFragment newInstance(String bookingId, String jobClearDateTime) {
        ExpenseDetailFragment fragment = new ExpenseDetailFragment();
        try {
            Bundle args = new Bundle();
            args.putString("BookingId", bookingId);
            args.putString("JobClearDateTime", jobClearDateTime);
            fragment.setArguments(args);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitExpenseHandler = new RetrofitExpenseHandler();
            if (getArguments() != null) {
                bookingId = getArguments().getString("BookingId");
                jobClearDateTime = getArguments().getString("JobClearDateTime");
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_expense_detail, container, false);

            TextView clearedText = (TextView) view.findViewById(R.id.expense_job_cleared);
            // A null time makes formatDateTime return null, so the header then reads "Job cleared:
            // null".
            clearedText.setText("Job cleared: " + formatDateTime(jobClearDateTime));

            emptyTextView = (TextView) view.findViewById(R.id.expense_empty_text);
            expenseListView = (ListView) view.findViewById(R.id.expense_list);
            expenseAdapter = new ExpenseAdapter(getActivity(), new ArrayList<Expense>());
            expenseListView.setAdapter(expenseAdapter);

            Button addExpenseBtn = (Button) view.findViewById(R.id.expense_add);
            addExpenseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // progressLayout is assigned further down in this method, before any click can
                    // happen. The type request carries no params.
                    progressLayout.show();
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoadingStart(null));
                }
            });

            // Registered before the first request so the handler receives it.
            retrofitExpenseHandler.registerToBus();
            // Must exist before loadExpenses, which shows it.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            loadExpenses();
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    /**
     * "yyyy-MM-ddTHH:mm:ss..." shows as "dd/MM/yyyy HH:mm" (the time as written); anything else as it is.
     */
    private String formatDateTime(String dateTime) {
        try {
            // Only the first 19 characters, the date and the time to the second, are parsed, so
            // anything after them, such as fractions or a zone, is dropped. Null, shorter or
            // unparsable input throws and falls to the catch.
            return LocalDateTime.parse(dateTime.substring(0, 19)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        } catch (Exception e) {
            return dateTime;
        }
    }

    /**
     * Used for the first load and after each added expense; the wheel stays up until
     * onExpenseLoaded or onExpenseLoadingError dismisses it.
     */
    private void loadExpenses() {
        progressLayout.show();
        GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoadingStart(bookingId));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Expenses");

            View chatLayout = activity.findViewById(R.id.chat_layout);
            View dashboardBtn = activity.findViewById(R.id.btn_dashboard_tb);
            // Both toolbar items are hidden only when both are visible; otherwise neither is
            // changed.
            if (chatLayout.getVisibility() == View.VISIBLE && dashboardBtn.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                dashboardBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onExpenseLoaded(ExpenseNetworkEvents.OnExpenseLoaded event) {
        try {
            progressLayout.dismiss();
            // A null response counts as no expenses.
            ArrayList<Expense> expenses = event.getResponse() == null ? new ArrayList<Expense>() : event.getResponse();
            expenseAdapter.addData(expenses);
            // The empty check looks at this response alone, not at what the adapter holds.
            if (expenses.isEmpty()) {
                emptyTextView.setText("No expenses have been added for this booking.");
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onExpenseLoadingError(ExpenseNetworkEvents.OnExpenseLoadingError event) {
        try {
            progressLayout.dismiss();
            // The list keeps whatever it showed before; only the message is set and shown.
            emptyTextView.setText("Something went wrong.Please check your internet connection and try again");
            emptyTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onExpenseTypeLoaded(ExpenseNetworkEvents.OnExpenseTypeLoaded event) {
        try {
            progressLayout.dismiss();
            // A null response opens the dialog with an empty type list rather than failing.
            showExpenseTypeDialog(event.getResponse() == null ? new ArrayList<ExpenseType>() : event.getResponse());
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onExpenseTypeLoadingError(ExpenseNetworkEvents.OnExpenseTypeLoadingError event) {
        try {
            progressLayout.dismiss();
            SweetAlertUtils.showAlert(getActivity(), "Unable to load expense types", "Something went wrong. Please check your internet connection and try again", "Close", SweetAlertUtils.AlertType.FAIL, null);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The dialog is built once and refilled with the latest types on every open.
     */
    private void showExpenseTypeDialog(ArrayList<ExpenseType> expenseTypes) {
        // expenseTypeDialog is the only flag for setup. The binding, the view model and all three
        // listeners are created in this branch, so they exist whenever the dialog does.
        if (expenseTypeDialog == null) {
            expenseTypeBinding = FragmentExpenseTypeDialogBinding.inflate(LayoutInflater.from(getActivity()));
            expenseTypeViewModel = new ExpenseTypeViewModel();
            expenseTypeBinding.setViewModel(expenseTypeViewModel);
            // Applies the view model to the dialog's views immediately instead of on the next
            // frame.
            expenseTypeBinding.executePendingBindings();

            expenseTypeDialog = new Dialog(getActivity());
            expenseTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            expenseTypeDialog.setContentView(expenseTypeBinding.getRoot());

            expenseTypeBinding.expenseTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each tap replaces the choice; if no row is tapped, the choice stays null.
                    selectedExpenseType = (ExpenseType) parent.getItemAtPosition(position);
                }
            });
            expenseTypeBinding.expenseAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addExpense();
                }
            });
            expenseTypeBinding.expenseCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expenseTypeDialog.dismiss();
                }
            });
        }
        // Clears the choice, the list's checked row and the amount on every open, so a cancelled
        // or sent dialog never carries its old entry into the next one. Without clearChoices a row
        // could look chosen while selectedExpenseType is null.
        selectedExpenseType = null;
        expenseTypeBinding.expenseTypeList.clearChoices();
        expenseTypeBinding.expenseAmount.setText("");
        // items is replaced, not appended to, so each open shows only the latest types.
        expenseTypeViewModel.items.clear();
        expenseTypeViewModel.items.addAll(expenseTypes);
        expenseTypeDialog.show();
    }

    private void addExpense() {
        try {
            // With no type chosen, a warning is shown and the dialog stays open for another try.
            if (selectedExpenseType == null) {
                SweetAlertUtils.showAlert(getActivity(), "Select an expense type", "Please choose the type of the expense.", "Close", SweetAlertUtils.AlertType.WARN, null);
                return;
            }
            Double amount;
            try {
                // Accepts any text that Double.valueOf parses; for example " 12.50 " becomes 12.5
                // after trim. Blank or non-numeric text throws NumberFormatException and shows a
                // warning with the dialog still open.
                amount = Double.valueOf(expenseTypeBinding.expenseAmount.getText().toString().trim());
            } catch (NumberFormatException ex) {
                SweetAlertUtils.showAlert(getActivity(), "Enter the amount", "Please enter the amount of the expense.", "Close", SweetAlertUtils.AlertType.WARN, null);
                return;
            }
            // The keys BookingId, ExpenseTypeId and DriverAmount are sent as written, and the
            // amount goes as a Double, not as text.
            Map<Object, Object> params = new HashMap<>();
            params.put("BookingId", bookingId);
            params.put("ExpenseTypeId", selectedExpenseType.Id);
            params.put("DriverAmount", amount);
            // The dialog closes only after both checks pass. The wheel stays up through the add
            // and the reload that follows.
            expenseTypeDialog.dismiss();
            progressLayout.show();
            GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseStart(params));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onAddExpenseDone(ExpenseNetworkEvents.OnAddExpenseDone event) {
        try {
            if (event.getResponse() != null) {
                // Only the arrival of the response matters here; it is closed and its content is
                // not read.
                event.getResponse().close();
            }
            // No dismiss here: loadExpenses shows the wheel again, and the list result dismisses
            // it.
            loadExpenses();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onAddExpenseError(ExpenseNetworkEvents.OnAddExpenseError event) {
        try {
            // The dialog was already closed before the request, and reopening resets it, so the
            // type and amount must be entered again.
            progressLayout.dismiss();
            SweetAlertUtils.showAlert(getActivity(), "Unable to add expense", "Something went wrong. Please check your internet connection and try again", "Close", SweetAlertUtils.AlertType.FAIL, null);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        retrofitExpenseHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            retrofitExpenseHandler.unregisterFromBus();
            // Dismissed here because the result handlers stop receiving events once unsubscribed.
            progressLayout.dismiss();
            // The dialog is null until the first type list has arrived.
            if (expenseTypeDialog != null) {
                expenseTypeDialog.dismiss();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
