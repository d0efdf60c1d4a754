/*
 * Drives the driver's work status, online, on break or offline, and the device registration for
 * push tokens. Each @Subscribe method enqueues an authorised Retrofit call and posts a done or
 * error event from its callback. Successful status changes also write to the shared
 * ApplicationClass.mobileState. Going online stores the returned shift, going on break or offline
 * sets driver.driverStatus, and going offline also clears currentShift. So later readers of that
 * state see the result only after the matching callback has run. Device registration reads
 * mobileState.driver.id, so a driver must already be loaded in that state.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.DeviceApi;
import com.zentetec.android.Driver.api.DriverApi;
import com.zentetec.android.Driver.events.LoginNetworkEvents;
import com.zentetec.android.Driver.models.CurrentShift;
import com.zentetec.android.Driver.models.Device;
import com.zentetec.android.Driver.models.LoginError;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RetrofitStatusHandler extends GreenBusHandler {


    /**
     * Used for the online, break and offline status calls.
     */
    private DriverApi mDriverApi;
    /**
     * Used only for registering and unregistering this device's push token.
     */
    private DeviceApi mDeviceApi;


    public RetrofitStatusHandler() {
        mDriverApi = ApplicationClass.getApi(DriverApi.class);
        mDeviceApi = ApplicationClass.getApi(DeviceApi.class);


    }

    @Subscribe
    public void OnOnlineUpdateStart(LoginNetworkEvents.OnOnlineUpdateStart event) {

        mDriverApi.goOnline("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<CurrentShift>() {
            @Override
            public void onResponse(Call<CurrentShift> call, Response<CurrentShift> response) {
                // Retrofit gives a null body for any unsuccessful response, so in practice this
                // branch runs for every non-2xx status. Successful responses, even with a null
                // body, go to the else branch.
                if (!response.isSuccessful() && response.body() == null) {
                    try {
                        String error = response.errorBody().string();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        response.errorBody().contentType();
                        // Only the Message of the parsed LoginError reaches listeners, with code
                        // -1. If reading or parsing the error throws (an empty or non-JSON body),
                        // a fixed message is posted instead.
                        LoginError loginError = gson.fromJson(error, LoginError.class);

                        post(new LoginNetworkEvents.OnOnlineUpdateError(loginError.Message, -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(new LoginNetworkEvents.OnOnlineUpdateError("api call not sucessfull", -1));
                    }
                } else {
                    // This serializeNulls Gson is used only to turn the body into JSON for the log
                    // below, so null fields show up there instead of being left out.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    String json = gson.toJson(response.body());
                    try {
                        // A shift counts as started only if getShiftStart() is neither null nor
                        // "". If it is empty, the body is only logged and no event is posted.
                        if (response.body().getShiftStart() != null && !response.body().getShiftStart().equals("")) {
                            // The shift is stored in shared state before the done event is posted,
                            // so listeners that react to it can already read the new shift.
                            ApplicationClass.mobileState.setCurrentShift(response.body());
                            post(new LoginNetworkEvents.OnOnlineUpdateDone(response.body()));
                        } else {
                            Log.e("Shift Null Error", json);
                        }


                    } catch (Exception e) {
                        // This also catches a successful response with a null body. There
                        // getShiftStart() throws, and the handler reports it as a failed call.
                        e.printStackTrace();
                        post(new LoginNetworkEvents.OnOnlineUpdateError("api call not sucessfull", -1));
                    }
                }
            }

            @Override
            public void onFailure(Call<CurrentShift> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new LoginNetworkEvents.OnOnlineUpdateError(t.getMessage(), -1));
                else
                    post(LoginNetworkEvents.ONLINE_UPDATE_FAILED);
            }
        });
    }

    @Subscribe
    public void OnBreakUpdateStart(LoginNetworkEvents.OnBreakUpdateStart event) {

        mDriverApi.goOnBreak("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful() && response.body() == null) {
                    try {
                        // The error text is fixed and the status code is replaced by -1, so
                        // listeners cannot tell one HTTP failure from another.
                        post(new LoginNetworkEvents.OnBreakUpdateError("api call not sucessfull", -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The shared driver status is set only here, after the server accepted the
                    // change, and before the done event is posted.
                    ApplicationClass.mobileState.driver.driverStatus = "OnBreak";
                    post(new LoginNetworkEvents.OnBreakUpdateDone(response.body()));

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new LoginNetworkEvents.OnBreakUpdateError(t.getMessage(), -1));
                else
                    post(LoginNetworkEvents.ONBREAK_UPDATE_FAILED);
            }
        });
    }

    @Subscribe
    public void OnOfflineUpdateStart(LoginNetworkEvents.OnOfflineUpdateStart event) {

        mDriverApi.goOffline("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful() && response.body() == null) {
                    try {
                        // The error body is logged through Timber before the fixed-message error
                        // event is posted.
                        Timber.e(response.errorBody().string());
                        post(new LoginNetworkEvents.OnOfflineUpdateError("api call not sucessfull", -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ApplicationClass.mobileState.driver.driverStatus = "Offline";
                    // Going offline ends the shift locally by clearing currentShift, on top of
                    // setting the status string.
                    ApplicationClass.mobileState.currentShift = null;
                    post(new LoginNetworkEvents.OnOfflineUpdateDone(response.body()));

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new LoginNetworkEvents.OnOfflineUpdateError(t.getMessage(), -1));
                else
                    post(LoginNetworkEvents.OFFLINE_UPDATE_FAILED);
            }
        });
    }

    @Subscribe
    public void OnRegisterDeviceToken(LoginNetworkEvents.OnRegisterDeviceStart event) {
        Device mDevice = new Device();
        // This reads ApplicationClass.mobileState.driver.id synchronously, before any call. It
        // throws if no driver has been stored in that state yet.
        mDevice.DriverId = ApplicationClass.mobileState.driver.id;
        mDevice.Name = "Android Phone";
        mDevice.Type = "ANDROID";
        // The event's request is the push token; the device name and type are fixed values.
        mDevice.Token = event.getRequest();


        mDeviceApi.registerDevice("Bearer " + ApplicationClass.getInstance().getAccessToken(), mDevice).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {

                // Non-2xx responses post only the fixed message with -1; the error body and status
                // are not read.
                if (response.isSuccessful())
                    post(new LoginNetworkEvents.OnRegiterDeviceDone(response.body()));
                else
                    post(new LoginNetworkEvents.OnRegisterDeviceError("api call not sucessfull", -1));
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {

                if (t != null && t.getMessage() != null)
                    post(new LoginNetworkEvents.OnRegisterDeviceError(t.getMessage(), -1));
                else
                    post(LoginNetworkEvents.REGISTER_DEVICE_ERROR);

            }
        });

    }

    @Subscribe
    public void OnUnRegisterDeviceStart(LoginNetworkEvents.OnUnRegisterDeviceStart event) {
        // No token or device id is sent; only the bearer token goes with the call.
        mDeviceApi.unregisterDevice("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The body type is Void, so the done event carries a null body; only its
                    // arrival means anything.
                    post(new LoginNetworkEvents.OnUnRegiterDeviceDone(response.body()));
                } else {
                    try {
                        post(new LoginNetworkEvents.OnUnRegisterDeviceError("api call not sucessfull", -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Same fallback rule as the other callbacks: the message with -1, or the constant
                // UNREGISTER_DEVICE_ERROR when there is no message.
                if (t != null && t.getMessage() != null)
                    post(new LoginNetworkEvents.OnUnRegisterDeviceError(t.getMessage(), -1));
                else
                    post(LoginNetworkEvents.UNREGISTER_DEVICE_ERROR);
            }
        });
    }


}
