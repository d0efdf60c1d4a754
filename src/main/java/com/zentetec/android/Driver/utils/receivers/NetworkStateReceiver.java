/*
 * Turns each connectivity broadcast into a show or hide call on the listener. It asks
 * ConnectivityManager for the active network at that moment instead of reading the intent.
 * Broadcasts are ignored until registerReceiver supplies a listener.
 */
package com.zentetec.android.Driver.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentetec.android.Driver.ApplicationClass;

/**
 * Registered for CONNECTIVITY_ACTION by the screen that shows the network snackbar; tells that
 * screen to show or hide it.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private ShowTopSnackbarInterface mListener;

    public void registerReceiver(ShowTopSnackbarInterface listener) {
        // Only keeps the listener; it does not register this receiver with the system.
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (mListener == null) return;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // No active network, or one that exists but is not connected, counts as offline and
            // shows the bar.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                mListener.hideSnackBar();
            } else {
                mListener.showSnackBar("No Internet Connection");
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public interface ShowTopSnackbarInterface {
        void showSnackBar(String message);

        void hideSnackBar();
    }
}
