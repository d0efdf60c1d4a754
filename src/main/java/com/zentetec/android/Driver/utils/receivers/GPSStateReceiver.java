/*
 * Turns each providers-changed broadcast into a show or hide call on the listener by reading again
 * whether the GPS provider is enabled; the intent's content is not used. Nothing is reported until
 * registerReceiver supplies a listener.
 */
package com.zentetec.android.Driver.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zentetec.android.Driver.ApplicationClass;

/**
 * Registered for PROVIDERS_CHANGED_ACTION by the screen that shows the GPS snackbar; tells that
 * screen to show or hide it.
 */
public class GPSStateReceiver extends BroadcastReceiver {

    private ShowGPSSnackbarInterface mListener;

    public void registerReceiver(ShowGPSSnackbarInterface listener) {
        // Only stores the listener; it does not register this receiver with the system.
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (mListener == null) return;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A change to any provider leads to this GPS check, so the same state can be reported
            // more than once.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mListener.hideGPSSnackBar();
            } else {
                mListener.showGPSSnackBar("Please enable GPS");
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public interface ShowGPSSnackbarInterface {
        void showGPSSnackBar(String message);

        void hideGPSSnackBar();
    }
}
