/*
 * Retrofit calls for the driver's shift state, profile, password and the vehicle list, each
 * authorised by the Authorization header.
 */
package com.zentetec.android.Driver.api;

import com.google.gson.JsonObject;
import com.zentetec.android.Driver.models.CurrentShift;
import com.zentetec.android.Driver.models.Driver;
import com.zentetec.android.Driver.models.Vehicle;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DriverApi {

    /**
     * Opens a shift, or resumes the one on break, and returns it.
     */
    @POST("api/Drivers/GoOnline")
    Call<CurrentShift> goOnline(@Header("Authorization") String authorization);

    /**
     * The reply body is read as a plain String.
     */
    @POST("api/Drivers/GoOnBreak")
    Call<String> goOnBreak(@Header("Authorization") String authorization);

    /**
     * Closes the open shift.
     */
    @POST("api/Drivers/GoOffline")
    Call<String> goOffline(@Header("Authorization") String authorization);

    /**
     * Sends only the JSON properties placed in body, for the driver whose id fills the path.
     */
    @PATCH("api/Drivers/{id}")
    Call<Driver> patchDriver(@Header("Authorization") String authorization, @Path("id") String driverId, @Body JsonObject body);

    /**
     * Void: success is judged from the response status, with no body to parse.
     */
    @POST("api/Drivers/ChangePassword")
    Call<Void> updatePassword(@Header("Authorization") String authorization, @Body JsonObject body);

    /**
     * Takes no query options and returns the whole list.
     */
    @GET("api/Vehicles")
    Call<ArrayList<Vehicle>> getVehicles(@Header("Authorization") String authorization);
}
