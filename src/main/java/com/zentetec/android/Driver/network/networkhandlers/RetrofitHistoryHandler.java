/*
 * Fetches a driver's trip history, the fare breakdown of one booking and the details of one
 * booking from the server, each on request from an event. Each @Subscribe method sends an
 * authorised Retrofit call asynchronously and returns at once. Its callback then posts one result
 * event back through the bus. A successful response posts a loaded event carrying the parsed body.
 * An HTTP error posts an error event with the raw error text and status code. A transport failure
 * posts an error event with code -1, or a constant fallback event when no message is available.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.HistoryApi;
import com.zentetec.android.Driver.events.HistoryNetworkEvents;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.DriverPaymentBreakdown;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitHistoryHandler extends GreenBusHandler {
    /**
     * Created once in the constructor and shared by all three handlers; it only builds calls and
     * holds no per-request state.
     */
    private HistoryApi mHistory;

    public RetrofitHistoryHandler(){
        mHistory = ApplicationClass.getApi(HistoryApi.class);
    }

    @Subscribe
    public void onLoadingStart(HistoryNetworkEvents.OnLoadingStart event) {
        // The access token is read fresh for every request, so a token refreshed between calls is
        // picked up. The event's request value goes to the API unchanged.
        mHistory.getBookingsHistory("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call, Response<ArrayList<Booking>> response) {
                // A successful response can still carry a null body, such as an empty 2xx. That
                // null is passed on inside OnLoaded, so listeners must handle it.
                if (response.isSuccessful())
                    post(new HistoryNetworkEvents.OnLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        // string() reads the error body once and fully. A null error body or a
                        // read error throws, and the catch then posts the generic FAILED event
                        // instead.
                        post(new HistoryNetworkEvents.OnLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(HistoryNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {

                // Code -1 marks an error that never produced an HTTP response, which keeps it
                // apart from real status codes in the same event type.
                if (t != null && t.getMessage() != null)
                    post(new HistoryNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else
                    post(HistoryNetworkEvents.FAILED);
            }
        });
    }

    @Subscribe
    public void onHistoryCommissionLoadingStart(HistoryNetworkEvents.OnHistoryCommissionLoadingStart event) {

        // The request is a booking id, sent as-is to the fare breakdown endpoint.
        String bookingId = event.getRequest();

        mHistory.getFareBreakDown("Bearer " + ApplicationClass.getInstance().getAccessToken(), bookingId).enqueue(new Callback<DriverPaymentBreakdown>() {
            @Override
            public void onResponse(Call<DriverPaymentBreakdown> call, Response<DriverPaymentBreakdown> response) {
                if (response.isSuccessful())
                    post(new HistoryNetworkEvents.OnHistoryCommissionOnLoaded(response.body()));
                else {
                    int code = response.code();
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    try {
                        post(new HistoryNetworkEvents.OnHistoryCommissionLoadingError(errorBody.string(), code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This handler and the history list share the same FAILED constant, so a
                        // listener cannot tell from it which request failed.
                        post(HistoryNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverPaymentBreakdown> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    post(new HistoryNetworkEvents.OnHistoryCommissionLoadingError(t.getMessage(), -1));
                else
                    post(HistoryNetworkEvents.FAILED);
            }
        });
    }

    @Subscribe
    public void onBookingDetailLoadingStart(HistoryNetworkEvents.onBookingDetailLoadingStart event) {
        mHistory.getBookingDetail("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<Booking>() {
            @Override
            public void onResponse(Call<Booking> call, Response<Booking> response) {
                if (response.isSuccessful())
                    post(new HistoryNetworkEvents.OnBookingDetailLoaded(response.body()));
                else {
                    try {
                        // Here the fallback is BOOKING_DETAIL_ERROR rather than FAILED, so detail
                        // failures stay separate from list failures.
                        post(new HistoryNetworkEvents.OnBookingDetailError(response.errorBody().string(), response.code()));
                    } catch (Exception e) {
                        post(HistoryNetworkEvents.BOOKING_DETAIL_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<Booking> call, Throwable t) {
                // Same rule as the other callbacks, written as one expression: message plus -1
                // when available, otherwise the constant fallback.
                post(t != null && t.getMessage() != null ? new HistoryNetworkEvents.OnBookingDetailError(t.getMessage(), -1) : HistoryNetworkEvents.BOOKING_DETAIL_ERROR);
            }
        });
    }
}
