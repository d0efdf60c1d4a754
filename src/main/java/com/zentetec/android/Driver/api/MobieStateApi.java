package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.MobileState;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface MobieStateApi {

    /**
     * The signed-in driver, the open shift and the current booking.
     */
    @GET("api/Drivers/MobileState")
    Call<MobileState> getMobileState(@Header("Authorization") String authorization);
}
