/*
 * Retrofit calls behind the trip history: a filtered booking list, one booking by id and its fare
 * breakdown.
 */
package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HistoryApi {

    /**
     * OData query ($filter, $select, $expand).
     */
    @GET("odata/Bookings")
    Call<ArrayList<Booking>> getBookingsHistory(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    /**
     * Fare breakdown for the booking whose id fills the path.
     */
    @GET("api/Bookings/{id}/FareBreakdown")
    Call<DriverPaymentBreakdown> getFareBreakDown(@Header("Authorization") String authorization, @Path("id") String bookingId);

    /**
     * One booking by id; unlike the list call, it takes no query options.
     */
    @GET("api/Bookings/{id}")
    Call<Booking> getBookingDetail(@Header("Authorization") String authorization, @Path("id") String bookingId);
}
