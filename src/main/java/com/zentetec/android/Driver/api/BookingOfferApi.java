/*
 * Retrofit calls for booking offers: an OData list and a PATCH on one offer, whose JSON body
 * carries only the fields to change.
 */
package com.zentetec.android.Driver.api;

import com.google.gson.JsonObject;
import com.zentetec.android.Driver.models.BookingOffer;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Each method returns a Call, and no request is sent until that Call is executed or enqueued.
 */
public interface BookingOfferApi {

    /**
     * OData query ($filter, $expand).
     */
    @GET("odata/BookingOffers")
    Call<List<BookingOffer>> getOffers(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    /**
     * Marks the offer read, or accepts or rejects it ("Accepted").
     */
    @PATCH("api/BookingOffers/{id}")
    Call<BookingOffer> patchBookingOffer(@Header("Authorization") String authorization, @Path("id") String offerId, @Body JsonObject body);
}
