package com.zentetec.android.Driver.api;

import com.google.gson.JsonObject;
import com.zentetec.android.Driver.models.Booking;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BookingApi {

    /**
     * One booking with everything the job screen shows; the map holds "bookingId".
     */
    @GET("api/Bookings/Details")
    Call<Booking> getBookingDetails(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    /**
     * OData query ($filter, $expand, $select, $orderby).
     */
    @GET("odata/Bookings")
    Call<List<Booking>> getBooking(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    /**
     * Answers {"CanStart": true|false} for the driver's position.
     */
    @GET("api/Bookings/{id}/CanStart")
    Call<JsonObject> canDriverStart(@Header("Authorization") String authorization, @Path("id") String bookingId,
                                    @Query("lat") String lat, @Query("lng") String lng);

    /**
     * status is one of onroute, arrived, inprogress, nextstop (with stopOrder) or cleared.
     */
    @POST("api/Bookings/{id}/{status}")
    Call<Booking> changeBookingStatus(@Path("status") String status, @Header("Authorization") String authorization,
                                      @Path("id") String bookingId, @Query("stopOrder") Integer stopOrder);

    @POST("api/Bookings/{id}/RatePassenger")
    Call<Booking> ratePassenger(@Header("Authorization") String authorization, @Path("id") String bookingId, @Query("rating") String rating);
}
