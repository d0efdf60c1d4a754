/*
 * Obtains a GCM registration token through InstanceID for the configured sender ID and posts it to
 * the server as a Device for the current driver. It then stores "sentTokenToServer" true and
 * broadcasts "registrationComplete" locally. Both happen as soon as the request is enqueued, not
 * when the server answers. Only an exception while getting the token or building the request
 * stores false, and then no broadcast is sent.
 */
package com.zentetec.android.Driver.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.api.DeviceApi;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.Device;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network; calling it here is acceptable because onHandleIntent
            // runs on the IntentService worker thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            sendRegistrationToServer(token);

            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * Requires ApplicationClass.mobileState and its driver to be loaded. A null throws to
     * onHandleIntent's catch, which stores "sentTokenToServer" as false.
     */
    private void sendRegistrationToServer(String token) {
        Device dev = new Device();
        dev.DriverId = ApplicationClass.mobileState.driver.id;
        dev.Name = "Android Phone";
        dev.Type = "ANDROID";
        dev.Token = token;
        DeviceApi deviceApi = ApplicationClass.getApi(DeviceApi.class);
        deviceApi.registerDevice("Bearer " + ApplicationClass.getInstance().getAccessToken(), dev).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                // A rejected registration is only logged; the preference flag set in
                // onHandleIntent stays true.
                if (!response.isSuccessful()) {
                    Timber.d("error with device token");
                }

            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                // A transport failure shows a FAIL alert asking the user to restart the app; its
                // closure does nothing.
                try {
                    if (t != null) {
                        String message = t.getMessage();
                    }
                    SweetAlertUtils.showAlert(getApplicationContext(), "API Error Occured", "Please check your internet and restart the app.", "OK", SweetAlertUtils.AlertType.FAIL, new Closure() {
                        @Override
                        public void exec() {


                        }
                    });
                } catch (Exception ex) {
                    ApplicationClass.handleException(ex);
                }

            }

        });
    }

}
