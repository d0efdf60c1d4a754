/*
 * Loads the driver's upcoming bookings when an OnLoadingStart event arrives, with an authorised
 * asynchronous Retrofit call. Its callback posts OnLoaded with the list on success. It posts
 * OnLoadingError with the error body and status, or the failure message and -1. If neither can be
 * built, it posts FAILED.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.UpcomingApi;
import com.zentetec.android.Driver.events.UpcomingNetworkEvents;
import com.zentetec.android.Driver.models.FutureBooking;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUpcomingHandler extends GreenBusHandler {
    /**
     * Obtained once from the application's shared API factory in the constructor.
     */
    private UpcomingApi upcomingApi;

    public RetrofitUpcomingHandler(){
        upcomingApi = ApplicationClass.getApi(UpcomingApi.class);
    }

    @Subscribe
    public void onLoadingStart(UpcomingNetworkEvents.OnLoadingStart event) {
        // The event carries no parameters; only the access token, read fresh for each call, is
        // sent.
        upcomingApi.getFutureBookings("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<ArrayList<FutureBooking>>() {
            @Override
            public void onResponse(Call<ArrayList<FutureBooking>> call, Response<ArrayList<FutureBooking>> response) {
                if (response.isSuccessful())
                    post(new UpcomingNetworkEvents.OnLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        // If the error body is null or cannot be read, the exception is caught and
                        // FAILED is posted instead.
                        post(new UpcomingNetworkEvents.OnLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(UpcomingNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FutureBooking>> call, Throwable t) {

                // Code -1 means no HTTP response was received.
                if (t != null && t.getMessage() != null)
                    post(new UpcomingNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else
                    post(UpcomingNetworkEvents.FAILED);
            }
        });
    }
}
