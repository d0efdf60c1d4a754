/*
 * Custom Application that keeps process-wide state in static fields (context, location, token,
 * login result, mobile state, timer value) so other code can read it without a reference. onCreate
 * publishes the instance, starts the ThreeTen date-time backport, Timber logging and Crashlytics,
 * and installs a default uncaught-exception handler. That handler logs the error, relaunches the
 * app and ends the process. getInstance and hasNetwork depend on onCreate having already set
 * instance.
 */
package com.zentetec.android.Driver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.zentetec.android.Driver.models.Driver;
import com.zentetec.android.Driver.models.LoginSuccess;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.network.RetrofitAdapter;
import com.zentetec.android.Driver.utils.NotificationUtils;
import com.zentetec.android.Driver.utils.ReleaseTree;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class ApplicationClass extends Application {


    public static Context mContext;
    public static Location location;
    public static MobileState mobileState;
    public static String Token;
    public static String conversationID;
    private static ApplicationClass instance;
    public static long currentTimeForTimer;
    public static LoginSuccess loginSuccess;

    public boolean isBackground = false;

    /**
     * Asks the shared RetrofitAdapter's Retrofit for an implementation of the given service
     * interface each time this is called.
     */
    public static <T> T getApi(Class<T> c) {
        return RetrofitAdapter.getInstance().getRetrofit().create(c);
    }
    String deviceToken;
    String ConnectionId;
    int requestStatus;
    String shiftFromOnline;

    /**
     * Returns null until onCreate has run.
     */
    public static ApplicationClass getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Any exception in setup jumps to handleException, which skips every later step. For
        // example, if Fabric fails to start, the crash handler is never installed.
        try {
            super.onCreate();
            // Set first so that handleException, if called from this try block, can find a context
            // to show its toast.
            instance = this;
            mContext = getApplicationContext();
            AndroidThreeTen.init(this);
            mContext = getApplicationContext();
            Timber.plant(new ReleaseTree());
            Fabric.with(this, new Crashlytics());
            threadForFatalCrashes();


        } catch (Exception e) {
            handleException(e);
        }
    }

    private void threadForFatalCrashes() {
        // Replaces the default handler for all threads in the process; the handler that was there
        // before is not called.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handleUncaughtException(t, e);

            }
        });
    }

    /**
     * Logs first, then starts the launcher activity with FLAG_ACTIVITY_CLEAR_TOP, then ends the
     * process with status 1. The relaunch request is sent before the exit so that the app comes
     * back up.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        Crashlytics.logException(e);
        Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
        System.exit(1);
    }

    /**
     * Shows the toast only when an instance and its context exist. A failure during logging or
     * showing the toast is passed to sendLogs and not rethrown, so this method does not throw from
     * that work.
     */
    public static void handleException(Exception e) {

        try {
            Crashlytics.logException(e);
            if (ApplicationClass.getInstance() != null && ApplicationClass.getInstance().getApplicationContext() != null)
                NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(), ApplicationClass.getInstance().getApplicationContext(), "An Error Occured.Please restart the app or contact support desk");
        } catch (Exception ex) {
            sendLogs(ex);
        }
    }

    public static void sendLogs(Exception e) {
        Crashlytics.logException(e);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        // Writes the static field, so the value is shared by every caller no matter which
        // reference set it.
        ApplicationClass.location = location;
    }

    public void setToken(String token) {
        Token = token;
    }

    /**
     * If mobileState has not been assigned, the resulting NullPointerException is caught and
     * reported through handleException, and the driver is not stored.
     */
    public void setDriver(Driver driver) {
        try {
            mobileState.driver = driver;
        } catch (Exception e) {
            handleException(e);
        }
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        ApplicationClass.conversationID = conversationID;
    }

    public LoginSuccess getLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(LoginSuccess loginSuccess) {
        ApplicationClass.loginSuccess = loginSuccess;
    }

    public String getShiftFromOnline() {
        return shiftFromOnline;
    }

    public void setShiftFromOnline(String shiftFromOnline) {
        this.shiftFromOnline = shiftFromOnline;
    }

    public String getAccessToken() {
        return Token;
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static boolean hasNetwork() {
        // Dereferences instance, so calling this before onCreate throws NullPointerException.
        return instance.checkIfHasNetwork();
    }

    //Network Check function
    public boolean checkIfHasNetwork() {
        // Returns true only when there is an active network that reports itself connected. No
        // active network, or any exception, gives false.
        boolean hasConnectedNetwork = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                hasConnectedNetwork = true;

            }
        } catch (Exception e) {
            handleException(e);

        }
        return hasConnectedNetwork;
    }

    public String getConnectionId() {
        return ConnectionId;
    }

    public void setConnectionId(String connectionId) {
        ConnectionId = connectionId;
    }

    public void setCurrentTimeForTimer(long currentTimeForTimer) {
        try {
            // Stored in the static field, so the value outlives this call and can be read anywhere
            // in the process.
            ApplicationClass.currentTimeForTimer = currentTimeForTimer;
        } catch (Exception e) {
            handleException(e);
        }
    }


}
