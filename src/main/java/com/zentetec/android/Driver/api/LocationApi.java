/*
 * Posts one LocationUpdate as the request body under the Authorization header, and the reply has
 * no body.
 */
package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.LocationUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LocationApi {

    @POST("api/Locations")
    Call<Void> updateLocation(@Header("Authorization") String authorization, @Body LocationUpdate location);
}
