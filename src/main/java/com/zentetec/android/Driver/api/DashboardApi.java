package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.DashboardStats;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface DashboardApi {

    /**
     * Totals and a per-day breakdown; the map holds "from", "to" (yyyy-MM-dd) and "driverId".
     */
    @GET("api/Dashboard")
    Call<DashboardStats> getDashboardStats(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);
}
