/*
 * Turns three expense start events into ExpenseApi calls and posts each outcome on the event bus.
 * Every call carries a bearer header built from ApplicationClass's access token. Listing expenses
 * and adding one also pass the event's request, while the type list passes nothing else. The three
 * callbacks share one shape: a 2xx reply posts the loaded or done event, and an error reply or
 * transport failure posts the error event. When no text can be read, each flow posts its own
 * shared error constant instead.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.ExpenseApi;
import com.zentetec.android.Driver.events.ExpenseNetworkEvents;
import com.zentetec.android.Driver.models.Expense;
import com.zentetec.android.Driver.models.ExpenseType;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a booking's expenses and the expense types, and adds an expense. Each start event leads to
 * a done event, an error event with the server's text and HTTP code, or the flow's code -1 error.
 */
public class RetrofitExpenseHandler extends GreenBusHandler {
    /**
     * Created once from ApplicationClass.getApi and shared by all three flows.
     */
    private ExpenseApi mExpense;

    public RetrofitExpenseHandler(){
        mExpense = ApplicationClass.getApi(ExpenseApi.class);
    }

    @Subscribe
    public void onExpenseLoadingStart(ExpenseNetworkEvents.OnExpenseLoadingStart event) {
        // The request is the booking id whose expenses are listed.
        mExpense.getExpenses("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<ArrayList<Expense>>() {
            @Override
            public void onResponse(Call<ArrayList<Expense>> call, Response<ArrayList<Expense>> response) {
                if (response.isSuccessful())
                    post(new ExpenseNetworkEvents.OnExpenseLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    // string() reads and closes the error body, so it can be read only once. If
                    // reading throws, EXPENSE_LOADING_ERROR is posted so the screen still receives
                    // an error.
                    try {
                        post(new ExpenseNetworkEvents.OnExpenseLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(ExpenseNetworkEvents.EXPENSE_LOADING_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Expense>> call, Throwable t) {
                // A failure with a message is posted with code -1, and one without a message falls
                // back to the constant.
                if (t != null && t.getMessage() != null)
                    post(new ExpenseNetworkEvents.OnExpenseLoadingError(t.getMessage(), -1));
                else
                    post(ExpenseNetworkEvents.EXPENSE_LOADING_ERROR);
            }
        });
    }

    @Subscribe
    public void onExpenseTypeLoadingStart(ExpenseNetworkEvents.OnExpenseTypeLoadingStart event) {
        // This call takes only the authorization header.
        mExpense.getExpenseTypes("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<ArrayList<ExpenseType>>() {
            @Override
            public void onResponse(Call<ArrayList<ExpenseType>> call, Response<ArrayList<ExpenseType>> response) {
                if (response.isSuccessful())
                    post(new ExpenseNetworkEvents.OnExpenseTypeLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        post(new ExpenseNetworkEvents.OnExpenseTypeLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This fallback belongs to the type list, and the expense-list and add
                        // flows each post their own constant.
                        post(ExpenseNetworkEvents.EXPENSE_TYPE_LOADING_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ExpenseType>> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new ExpenseNetworkEvents.OnExpenseTypeLoadingError(t.getMessage(), -1));
                else
                    post(ExpenseNetworkEvents.EXPENSE_TYPE_LOADING_ERROR);
            }
        });
    }

    @Subscribe
    public void onAddExpenseStart(ExpenseNetworkEvents.OnAddExpenseStart event) {
        // The reply is kept as a raw ResponseBody rather than decoded, and is handed to
        // OnAddExpenseDone.
        mExpense.addExpense("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // For a 204 or 205 reply Retrofit gives a null body, so OnAddExpenseDone can carry
                // null.
                if (response.isSuccessful())
                    post(new ExpenseNetworkEvents.OnAddExpenseDone(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        post(new ExpenseNetworkEvents.OnAddExpenseError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(ExpenseNetworkEvents.ON_ADD_EXPENSE_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Code -1 marks a failure without an HTTP reply, and a missing message falls back
                // to ON_ADD_EXPENSE_ERROR.
                if (t != null && t.getMessage() != null)
                    post(new ExpenseNetworkEvents.OnAddExpenseError(t.getMessage(), -1));
                else
                    post(ExpenseNetworkEvents.ON_ADD_EXPENSE_ERROR);
            }
        });
    }
}
