/*
 * Declares events for three history calls: loading the booking list from a String parameter map,
 * loading one booking's detail from a String, and loading a DriverPaymentBreakdown from a String.
 * Each call has a start, a done and a failed type, and each forwards its value to
 * BaseNetworkEvent. The booking list and booking detail failures also have shared constants.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

public class HistoryNetworkEvents extends BaseNetworkEvent {

    /**
     * Both constants use the text UNHANDLED_MSG and code -1. The commission failure type has no
     * such constant.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG",-1);
    public static final OnBookingDetailError BOOKING_DETAIL_ERROR=new OnBookingDetailError("UNHANDLED_MSG",-1);
    public static class OnLoadingError extends BaseNetworkEvent.OnFailed{
        public OnLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnLoadingStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnLoaded extends BaseNetworkEvent.OnDone<ArrayList<Booking>>{

        public OnLoaded(ArrayList<Booking> mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnBookingDetailError extends BaseNetworkEvent.OnFailed{
        public OnBookingDetailError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }
    /**
     * The class name begins with a lower-case letter, so any code referring to it must write
     * onBookingDetailLoadingStart exactly.
     */
    public static class onBookingDetailLoadingStart extends BaseNetworkEvent.OnStart<String>{

        public onBookingDetailLoadingStart(String mStartValue) {
            super(mStartValue);
        }
    }
    /**
     * The detail result is a single Booking, while OnLoaded carries an ArrayList of them.
     */
    public static class OnBookingDetailLoaded extends BaseNetworkEvent.OnDone<Booking>{

        public OnBookingDetailLoaded(Booking mDoneValue) {
            super(mDoneValue);
        }
    }


    public static class OnHistoryCommissionLoadingError extends BaseNetworkEvent.OnFailed{
        public OnHistoryCommissionLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }
    public static class OnHistoryCommissionLoadingStart extends BaseNetworkEvent.OnStart<String>{

        public OnHistoryCommissionLoadingStart(String mStartValue) {
            super(mStartValue);
        }
    }
    /**
     * The done value for this load is one DriverPaymentBreakdown, started from the String held by
     * OnHistoryCommissionLoadingStart.
     */
    public static class OnHistoryCommissionOnLoaded extends BaseNetworkEvent.OnDone<DriverPaymentBreakdown>{

        public OnHistoryCommissionOnLoaded(DriverPaymentBreakdown mDoneValue) {
            super(mDoneValue);
        }
    }
}
