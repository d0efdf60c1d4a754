/*
 * Declares events for three expense calls: loading expenses, loading expense types and adding an
 * expense. Loading expenses starts with a String, loading expense types starts with no value, and
 * adding an expense starts with an Object-to-Object map and finishes with the raw OkHttp
 * ResponseBody. Each call has a start, a done and a failed type. Each failed type has one shared
 * constant built with UNHANDLED_MSG and code -1.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.Expense;
import com.zentetec.android.Driver.models.ExpenseType;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

public class ExpenseNetworkEvents extends BaseNetworkEvent {

    /**
     * These three constants, one per failed type, are created once at class load and reused, so
     * callers do not build a default failure themselves.
     */
    public static final OnExpenseLoadingError EXPENSE_LOADING_ERROR = new OnExpenseLoadingError("UNHANDLED_MSG",-1);
    public static final OnExpenseTypeLoadingError EXPENSE_TYPE_LOADING_ERROR =new OnExpenseTypeLoadingError("UNHANDLED_MSG",-1);
    public static final OnAddExpenseError ON_ADD_EXPENSE_ERROR= new OnAddExpenseError("UNHANDLED_MSG",-1);

    public static class OnExpenseLoadingError extends BaseNetworkEvent.OnFailed{
        public OnExpenseLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnExpenseLoadingStart extends BaseNetworkEvent.OnStart<String>{

        public OnExpenseLoadingStart(String mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnExpenseLoaded extends BaseNetworkEvent.OnDone<ArrayList<Expense>>{

        public OnExpenseLoaded(ArrayList<Expense> mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnExpenseTypeLoadingError extends BaseNetworkEvent.OnFailed{
        public OnExpenseTypeLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    /**
     * With Void as the type parameter, the only value the constructor can take is null.
     */
    public static class OnExpenseTypeLoadingStart extends BaseNetworkEvent.OnStart<Void>{

        public OnExpenseTypeLoadingStart(Void mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnExpenseTypeLoaded extends BaseNetworkEvent.OnDone<ArrayList<ExpenseType>>{

        public OnExpenseTypeLoaded(ArrayList<ExpenseType> mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnAddExpenseError extends BaseNetworkEvent.OnFailed{
        public OnAddExpenseError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    /**
     * Keys and values are both Object, so the map can hold any mix of types, and nothing here
     * checks them.
     */
    public static class OnAddExpenseStart extends BaseNetworkEvent.OnStart<Map<Object,Object>>{

        public OnAddExpenseStart(Map<Object, Object> mStartValue) {
            super(mStartValue);
        }
    }

    /**
     * The done value is the unparsed OkHttp ResponseBody. Such a body is a one-shot stream that
     * can be read only once and must be closed, so only one receiver can consume it.
     */
    public static class OnAddExpenseDone extends BaseNetworkEvent.OnDone<ResponseBody>{

        public OnAddExpenseDone(ResponseBody mDoneValue) {
            super(mDoneValue);
        }
    }
}
