/*
 * Declares the start, done and failed events for two earnings loads: one whose result is an
 * ArrayList of DriverPayment and one whose result is an ArrayList of EarningDetail. Both start
 * events carry a String-to-String parameter map. Each value is passed unchanged to the
 * BaseNetworkEvent base class.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.DriverPayment;
import com.zentetec.android.Driver.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

public class EarningNetworkEvents extends BaseNetworkEvent {

    /**
     * A shared failure with text UNHANDLED_MSG and code -1. Its type is OnLoadingError, while the
     * EarningDetail load uses the separate OnEarningDetailLoadingError type.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG",-1);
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

    public static class OnLoaded extends BaseNetworkEvent.OnDone<ArrayList<DriverPayment>>{

        public OnLoaded(ArrayList<DriverPayment> mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnEarningDetailLoaded extends BaseNetworkEvent.OnDone<ArrayList<EarningDetail>>{

        public OnEarningDetailLoaded(ArrayList<EarningDetail> mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnEarningDetailLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnEarningDetailLoadingStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnEarningDetailLoadingError extends BaseNetworkEvent.OnFailed{
        public OnEarningDetailLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }
}
