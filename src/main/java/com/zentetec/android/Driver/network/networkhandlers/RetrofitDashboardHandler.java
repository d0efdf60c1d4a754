/*
 * Turns the dashboard start event into a DashboardApi call that carries a bearer header from
 * ApplicationClass, and posts the outcome on the event bus. A 2xx reply posts OnLoaded with the
 * decoded stats. Any other HTTP code posts OnLoadingError with the error body's text and that
 * code. A transport failure posts OnLoadingError with code -1. When no text can be obtained, the
 * shared FAILED event is posted instead.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.DashboardApi;
import com.zentetec.android.Driver.events.DashboardNetworkEvents;
import com.zentetec.android.Driver.models.DashboardStats;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one week's dashboard stats for the {from, to, driverId} map of the start event.
 */
public class RetrofitDashboardHandler extends GreenBusHandler {
    private DashboardApi mDashboard;

    public RetrofitDashboardHandler(){
        mDashboard = ApplicationClass.getApi(DashboardApi.class);
    }

    @Subscribe
    public void onLoadingStart(DashboardNetworkEvents.OnLoadingStart event) {
        mDashboard.getDashboardStats("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<DashboardStats>() {
            @Override
            public void onResponse(Call<DashboardStats> call, Response<DashboardStats> response) {
                if (response.isSuccessful())
                    post(new DashboardNetworkEvents.OnLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        // string() reads and closes the error body. If it throws, the catch posts
                        // FAILED so the screen still learns of the failure.
                        post(new DashboardNetworkEvents.OnLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(DashboardNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<DashboardStats> call, Throwable t) {
                // Code -1 marks that no HTTP reply came, since no HTTP status uses it.
                if (t != null && t.getMessage() != null)
                    post(new DashboardNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else
                    post(DashboardNetworkEvents.FAILED);
            }
        });
    }
}
