/*
 * Keeps GPS fixes coming from the platform LocationManager and hands each one on. A client binds
 * through LocalBinder to get the service object, then calls requestServiceLocationUpdates to start
 * updates and removeServiceLocationUpdates to stop them. A flag stored through LocationUtils
 * records which of the two was called last, so onCreate can resume updates. The listener runs on
 * the main looper and passes every fix to onNewLocation. Each method catches any exception and
 * passes it to ApplicationClass.handleException.
 */
package com.zentetec.android.Driver.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.utils.LocationUtils;
import com.zentetec.android.Driver.utils.RetrofitDriverStatusUtils;

/**
 * Tracks the driver's GPS position while the driver is on shift. HomeActivity binds it; once
 * updates are requested it also keeps itself started, so fixes keep flowing while another screen
 * (the current booking) is in front, until removeServiceLocationUpdates. Each fix is stored in
 * ApplicationClass, broadcast locally and sent to the server.
 */
public class LocationUpdatesService extends Service {

    /**
     * Action of the local broadcast sent for every fix. Receivers find the Location under
     * EXTRA_LOCATION.
     */
    public static final String ACTION_BROADCAST = "com.zentetec.android.Driver.broadcast";
    public static final String EXTRA_LOCATION = "com.zentetec.android.Driver.location";

    /**
     * Minimum time between GPS updates, which is 10 seconds. Because the minimum distance passed
     * is 0, time alone limits the rate.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;

    /**
     * Only onLocationChanged acts, and status and provider changes are ignored.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * onBind returns this binder, and getService hands the bound client this service instance.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // Fetched here because the request, remove and destroy methods all use it.
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Updates that were on when the service last stopped resume for a driver on shift.
            if (LocationUtils.requestingLocationUpdates(this) && ApplicationClass.mobileState != null
                    && ApplicationClass.mobileState.driver != null
                    && !"Offline".equals(ApplicationClass.mobileState.driver.driverStatus)) {
                requestServiceLocationUpdates();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the system does not restart the service by itself after killing
        // it. The stored flag and onCreate bring updates back the next time the service is
        // created.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void requestServiceLocationUpdates() {
        try {
            // Without fine location permission nothing happens: the flag keeps its value and the
            // service is not started.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The flag is stored before the request so that onCreate can resume updates if the
            // service is recreated.
            LocationUtils.setRequestingLocationUpdates(this, true);
            // Starting itself keeps the service alive after clients unbind. A started and bound
            // service ends only after stopSelf and once no client remains bound.
            startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
            // Fixes arrive on the main looper. Calling again with the same listener replaces the
            // earlier request rather than adding a second one.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    UPDATE_INTERVAL_IN_MILLISECONDS, 0, mLocationListener, Looper.getMainLooper());
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void removeServiceLocationUpdates() {
        try {
            // Stops the fixes and clears the flag so onCreate will not resume them. stopSelf then
            // ends the started state, and the service is destroyed once no client is bound.
            mLocationManager.removeUpdates(mLocationListener);
            LocationUtils.setRequestingLocationUpdates(this, false);
            stopSelf();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void onNewLocation(Location location) {
        try {
            // Stored first, so code that reads ApplicationClass already sees this fix when the
            // broadcast arrives.
            ApplicationClass.getInstance().setLocation(location);

            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, location);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            // Without a known driver the fix is still stored and broadcast, but it is not sent to
            // the server.
            if (ApplicationClass.mobileState != null && ApplicationClass.mobileState.driver != null) {
                RetrofitDriverStatusUtils.sendDriverLocation(location, ApplicationClass.mobileState.driver.id,
                        ApplicationClass.getInstance().getAccessToken());
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Removes the listener so updates stop once the service ends.
            mLocationManager.removeUpdates(mLocationListener);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
