package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.FutureBooking;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface UpcomingApi {

    /**
     * The driver's allocated bookings, grouped under titles ("Now", then one per day).
     */
    @GET("api/Bookings/Future")
    Call<ArrayList<FutureBooking>> getFutureBookings(@Header("Authorization") String authorization);
}
