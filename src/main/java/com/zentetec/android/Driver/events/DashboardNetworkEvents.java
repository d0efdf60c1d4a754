/*
 * Declares the three events of the dashboard statistics load: a start event holding a
 * String-to-String parameter map, a done event holding the DashboardStats result, and a failed
 * event holding a text and a code.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.DashboardStats;

import java.util.Map;

public class DashboardNetworkEvents extends BaseNetworkEvent {

    /**
     * A shared failure instance with text UNHANDLED_MSG and code -1, created once and reused.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG",-1);

    public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnLoadingStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnLoaded extends BaseNetworkEvent.OnDone<DashboardStats>{

        public OnLoaded(DashboardStats mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnLoadingError extends BaseNetworkEvent.OnFailed{
        public OnLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }
}
