/*
 * Declares start, done and failed events for loading upcoming FutureBooking entries. FAILED is a
 * shared failure built with UNHANDLED_MSG and code -1. Unlike the other event holders, the class
 * itself does not extend BaseNetworkEvent.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.FutureBooking;

import java.util.ArrayList;

public class UpcomingNetworkEvents  {

    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG",-1);

    /**
     * The load takes no parameters: Void allows only null as the start value.
     */
    public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Void>{

        public OnLoadingStart(Void mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnLoaded extends BaseNetworkEvent.OnDone<ArrayList<FutureBooking>>{

        public OnLoaded(ArrayList<FutureBooking> mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnLoadingError extends BaseNetworkEvent.OnFailed{
        public OnLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }
}
