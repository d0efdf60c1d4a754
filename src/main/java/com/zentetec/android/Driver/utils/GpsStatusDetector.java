/*
 * Decides whether GPS is usable and reports the answer to its host through one of two callbacks.
 * checkGpsStatus answers at once when the provider is on. Otherwise the answer waits for the user:
 * Cancel ends in onGpsAlertCanceledByUser, while Settings ends only after the host passes its
 * onActivityResult on to checkOnActivityResult, which reads the provider again. Whichever
 * constructor ran sets mActivity or mFragment, and the Settings button picks its launcher from
 * that. Exceptions on either path go to ApplicationClass.handleException instead of reaching the
 * caller.
 */
package com.zentetec.android.Driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.zentetec.android.Driver.ApplicationClass;

/**
 * Checks that the GPS provider is on. When it is off, a dialog offers the location settings
 * screen; the result comes back through the host's onActivityResult into checkOnActivityResult.
 * The host (activity or fragment) is also the callback.
 */
public class GpsStatusDetector {

    /**
     * Tags the settings launch; checkOnActivityResult ignores results with any other code, so a
     * host can pass every result through.
     */
    public static final int REQUEST_CODE_GPS = 2001;

    private Activity mActivity;
    private Fragment mFragment;
    private GpsStatusDetectorCallBack mCallBack;

    public GpsStatusDetector(Activity activity) {
        this.mActivity = activity;
        // The cast throws ClassCastException here if the host does not implement
        // GpsStatusDetectorCallBack.
        this.mCallBack = (GpsStatusDetectorCallBack) activity;
    }

    public GpsStatusDetector(Fragment fragment) {
        this.mFragment = fragment;
        this.mCallBack = (GpsStatusDetectorCallBack) fragment;
    }

    private Activity getActivity() {
        // A detached fragment returns null here; the public callers catch the exception that
        // follows.
        return mActivity != null ? mActivity : mFragment.getActivity();
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off instead of failing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void checkGpsStatus() {
        try {
            if (isGpsEnabled()) {
                mCallBack.onGpsSettingStatus(true);
                return;
            }
            // Not cancelable, so back or an outside tap cannot close it without a choice; the user
            // must pick one of the two buttons.
            new AlertDialog.Builder(getActivity())
                    .setTitle("GPS is off")
                    .setMessage("Please turn on GPS to share your location.")
                    .setCancelable(false)
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // A fragment host gets the result in its own onActivityResult.
                            if (mFragment != null) {
                                mFragment.startActivityForResult(intent, REQUEST_CODE_GPS);
                            } else {
                                mActivity.startActivityForResult(intent, REQUEST_CODE_GPS);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCallBack.onGpsAlertCanceledByUser();
                        }
                    })
                    .show();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The settings screen reports no result code of its own, so the provider is checked again.
     */
    public void checkOnActivityResult(int requestCode, int resultCode) {
        try {
            if (requestCode == REQUEST_CODE_GPS) {
                // Reports the provider as it is now, whether the user turned GPS on, left it off
                // or just backed out of settings; resultCode is not read.
                mCallBack.onGpsSettingStatus(isGpsEnabled());
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public interface GpsStatusDetectorCallBack {
        void onGpsSettingStatus(boolean enabled);

        void onGpsAlertCanceledByUser();
    }
}
