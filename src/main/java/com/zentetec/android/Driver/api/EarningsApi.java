package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.DriverPayment;
import com.zentetec.android.Driver.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface EarningsApi {

    /**
     * OData query ($filter, $select, $expand).
     */
    @GET("odata/DriverPayments")
    Call<ArrayList<DriverPayment>> getDriverPayments(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    /**
     * One payment with its Bill and Invoice lines; the map holds "driverPaymentId".
     */
    @GET("api/DriverPayments/Details")
    Call<ArrayList<EarningDetail>> getEarningDetails(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);
}
