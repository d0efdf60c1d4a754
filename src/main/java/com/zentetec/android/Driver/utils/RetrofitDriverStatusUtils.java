/*
 * Posts one location fix to the server asynchronously. It builds a LocationUpdate from the
 * Location's latitude, longitude, speed and bearing plus the driver id. The update goes through
 * LocationApi with a bearer authorization header. The outcome is only logged, so callers get no
 * result and no retry.
 */
package com.zentetec.android.Driver.utils;

import android.location.Location;
import android.util.Log;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.api.LocationApi;
import com.zentetec.android.Driver.models.LocationUpdate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public final class RetrofitDriverStatusUtils {
    public static void sendDriverLocation(Location location, String driverId, String sharedToken) {
        try{
            LocationApi api = ApplicationClass.getApi(LocationApi.class);

            // Header value is "bearer", two spaces, then the token. A null location throws before
            // any request and goes to handleException.
            Call<Void> call = api.updateLocation("bearer " + " " + sharedToken,
                new LocationUpdate(location.getLatitude(), location.getLongitude(), driverId, location.getSpeed(), location.getBearing()));

            // enqueue returns at once; Retrofit runs the callback later, on Android on the main
            // thread.
            call.enqueue(new Callback<Void>() {

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Non-2xx responses arrive here as unsuccessful; only network or conversion
                    // errors reach onFailure.
                    if (response.isSuccessful()) {
                        Log.d("Doze/Standby", "Location sent succesfully");
                    } else {
                        Timber.e("Sending Location not successfull ");
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    String message = null;
                    if (t != null) message = t.getMessage();
                    Timber.e("Sending Location failed: %s", message);
                }
            });

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
