/*
 * Turns the two earnings start events into EarningsApi calls and posts the outcome on the event
 * bus. Each call carries a bearer header built from ApplicationClass's access token and passes the
 * event's request as given. Both methods share one shape: a 2xx reply posts the loaded event with
 * the decoded list, and any other HTTP code posts the error event with the error body's text and
 * the code. The flows differ only when no text is available: the payments list posts the shared
 * FAILED event, while the payment detail posts a new error event.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.EarningsApi;
import com.zentetec.android.Driver.events.EarningNetworkEvents;
import com.zentetec.android.Driver.models.DriverPayment;
import com.zentetec.android.Driver.models.EarningDetail;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the driver's payments and the lines of one payment. Each start event leads to a loaded
 * event, an error event with the server's text and HTTP code, or a code -1 error.
 */
public class RetrofitEarningHandler extends GreenBusHandler {
    /**
     * Created once in the constructor and used by both flows.
     */
    private EarningsApi mEarnings;

    public RetrofitEarningHandler(){
        mEarnings = ApplicationClass.getApi(EarningsApi.class);
    }

    @Subscribe
    public void onLoadingStart(EarningNetworkEvents.OnLoadingStart event) {
        mEarnings.getDriverPayments("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<ArrayList<DriverPayment>>() {
            @Override
            public void onResponse(Call<ArrayList<DriverPayment>> call, Response<ArrayList<DriverPayment>> response) {
                if (response.isSuccessful())
                    post(new EarningNetworkEvents.OnLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        // string() reads and closes the error body. If reading throws, for example
                        // with an IOException, the catch posts FAILED.
                        post(new EarningNetworkEvents.OnLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(EarningNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DriverPayment>> call, Throwable t) {
                // A throwable with a message becomes an error with code -1. A null throwable, or
                // one without a message, gives FAILED.
                if (t != null && t.getMessage() != null)
                    post(new EarningNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else
                    post(EarningNetworkEvents.FAILED);
            }
        });
    }

    @Subscribe
    public void onEarningDetailLoadingStart(EarningNetworkEvents.OnEarningDetailLoadingStart event) {
        // Follows the same path as onLoadingStart but posts the detail events.
        mEarnings.getEarningDetails("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<ArrayList<EarningDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<EarningDetail>> call, Response<ArrayList<EarningDetail>> response) {
                if (response.isSuccessful())
                    post(new EarningNetworkEvents.OnEarningDetailLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        post(new EarningNetworkEvents.OnEarningDetailLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The detail flow has no shared constant, so a fresh code -1 error is sent.
                        post(new EarningNetworkEvents.OnEarningDetailLoadingError("UNHANDLED_MSG", -1));
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EarningDetail>> call, Throwable t) {
                // Both branches post a code -1 error, and only the text differs.
                if (t != null && t.getMessage() != null)
                    post(new EarningNetworkEvents.OnEarningDetailLoadingError(t.getMessage(), -1));
                else
                    post(new EarningNetworkEvents.OnEarningDetailLoadingError("UNHANDLED_MSG", -1));
            }
        });
    }
}
