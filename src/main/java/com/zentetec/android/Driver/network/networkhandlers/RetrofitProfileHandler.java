/*
 * Turns profile-change events into authorised Retrofit calls against the driver endpoints. It
 * covers changing email, choosing the current vehicle, setting a new password and listing
 * vehicles. Each handler reads its inputs from the event's string-keyed request, builds a JSON
 * payload where needed and enqueues the call. The callback posts a done event on success. It posts
 * an error event with the error body and status, or with the failure message and -1. If neither
 * can be produced, it posts a constant fallback. Email and vehicle changes both go through the
 * same driver PATCH call and differ only in the payload.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import com.google.gson.JsonObject;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.DriverApi;
import com.zentetec.android.Driver.events.ProfileNetworkEvent;
import com.zentetec.android.Driver.models.Driver;
import com.zentetec.android.Driver.models.Vehicle;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitProfileHandler extends GreenBusHandler {

    /**
     * Built once in the constructor from the application's shared API factory and reused by all
     * four handlers.
     */
    private DriverApi mDriverApi;


    public RetrofitProfileHandler() {
        mDriverApi = ApplicationClass.getApi(DriverApi.class);

    }


    @Subscribe
    public void onProfileEmailChangeStart(ProfileNetworkEvent.OnProfileEmailChangeStart event) {

        // The request is looked up by lowercase "email" and "Id". If "email" is missing, nothing
        // is sent and no event is posted, so a listener waiting for a result gets none.
        String email = event.getRequest().get("email");
        if (email != null) {
            JsonObject payload = new JsonObject();
            // The JSON key is "Email", capitalised, while the request key is lowercase. Only this
            // one property is in the PATCH body, so other driver fields are left out.
            payload.addProperty("Email", email);

            // The "Id" entry picks the driver to patch. If it is null, the value is passed to the
            // API call as-is.
            mDriverApi.patchDriver("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest().get("Id"), payload).enqueue(new Callback<Driver>() {
                @Override
                public void onResponse(Call<Driver> call, Response<Driver> response) {
                    if (response.isSuccessful())
                        post(new ProfileNetworkEvent.OnProfileEmailUpdateDone(response.body()));
                    else {
                        int code = response.code();
                        okhttp3.ResponseBody errorBody = response.errorBody();
                        try {
                            post(new ProfileNetworkEvent.OnProfileEmailUpdateError(errorBody.string(), code));
                        } catch (Exception e) {
                            e.printStackTrace();
                            post(ProfileNetworkEvent.FAILED);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Driver> call, Throwable t) {
                    if (t != null && t.getMessage() != null)
                        post(new ProfileNetworkEvent.OnProfileEmailUpdateError(t.getMessage(), -1));
                    else
                        post(ProfileNetworkEvent.FAILED);
                }
            });

        }
    }

    @Subscribe
    public void onProfileVehicleUpdateStart(ProfileNetworkEvent.OnProfileVehicleUpdateStart event) {

        JsonObject payload = new JsonObject();
        // Both properties are added only when "vehicleID" is present. For example, a request
        // holding only "Id" yields the payload {}.
        if (event.getRequest().get("vehicleID") != null) {
            payload.addProperty("CurrentVehicleId", event.getRequest().get("vehicleID"));
            payload.addProperty("Id", event.getRequest().get("Id"));
        }


        // The PATCH is sent whether or not the payload got any properties.
        mDriverApi.patchDriver("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest().get("Id"), payload).enqueue(new Callback<Driver>() {
            @Override
            public void onResponse(Call<Driver> call, Response<Driver> response) {
                if (response.isSuccessful())
                    post(new ProfileNetworkEvent.OnProfileVehicleUpdateDone(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        // The error event type is OnProfileVehicleIDUpdateError, while success
                        // posts OnProfileVehicleUpdateDone. Listeners must subscribe to both
                        // names.
                        post(new ProfileNetworkEvent.OnProfileVehicleIDUpdateError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(ProfileNetworkEvent.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<Driver> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new ProfileNetworkEvent.OnProfileVehicleIDUpdateError(t.getMessage(), -1));
                else
                    post(ProfileNetworkEvent.FAILED);
            }
        });

    }


    @Subscribe
    public void onProfilePasswordUpdateStart(ProfileNetworkEvent.OnProfilePasswordUpdateStart event) {

        JsonObject payload = new JsonObject();

        // Gson's addProperty stores a null value as JsonNull, so a missing entry becomes an
        // explicit null in the body rather than being dropped.
        payload.addProperty("NewPassword", event.getRequest().get("NewPassword"));
        payload.addProperty("ConfirmPassword", event.getRequest().get("ConfirmPassword"));
        payload.addProperty("Id", event.getRequest().get("Id"));

        // This endpoint takes no path id; the driver id travels only inside the JSON body.
        mDriverApi.updatePassword("Bearer " + ApplicationClass.getInstance().getAccessToken(), payload).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful())
                    post(new ProfileNetworkEvent.OnProfilePassowordUpdateDone(response.code()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        post(new ProfileNetworkEvent.OnProfilePasswordUpdateError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(ProfileNetworkEvent.FAILED);
                    }
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new ProfileNetworkEvent.OnProfilePasswordUpdateError(t.getMessage(), -1));
                else
                    post(ProfileNetworkEvent.FAILED);
            }
        });

    }

    @Subscribe
    public void OnGetVehiclesStart(ProfileNetworkEvent.OnGetVehiclesStart event) {
        // No request data is read from the event; only the bearer token goes with the call.
        mDriverApi.getVehicles("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<ArrayList<Vehicle>>() {
            @Override
            public void onResponse(Call<ArrayList<Vehicle>> call, Response<ArrayList<Vehicle>> response) {
                if (response.isSuccessful()) {
                    post(new ProfileNetworkEvent.OnGetVehicleDone(response.body()));
                } else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        post(new ProfileNetworkEvent.OnGetVehiclesError(errorBody.string(), code));
                    } catch (Exception e) {
                        // The fallback is GET_VEHICLES_ERROR, not FAILED. Unlike the other
                        // handlers, the exception is dropped without a stack trace.
                        post(ProfileNetworkEvent.GET_VEHICLES_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Vehicle>> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new ProfileNetworkEvent.OnGetVehiclesError(t.getMessage(), -1));
                else {
                    post(ProfileNetworkEvent.GET_VEHICLES_ERROR);
                }

            }
        });
    }
}
