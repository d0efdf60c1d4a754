/*
 * Registers this device for push messages and removes the driver's devices again.
 */
package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.Device;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DeviceApi {

    /**
     * The Device is sent as the request body, and the reply is parsed into a Device.
     */
    @POST("api/Devices")
    Call<Device> registerDevice(@Header("Authorization") String authorization, @Body Device device);

    /**
     * Removes the signed-in driver's push devices.
     */
    @DELETE("api/Devices")
    Call<Void> unregisterDevice(@Header("Authorization") String authorization);
}
