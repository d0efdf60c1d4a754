// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, not served): a crash report is
// written to the log with its stack trace instead of being sent to a service.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
