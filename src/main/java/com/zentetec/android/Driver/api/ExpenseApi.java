/*
 * Retrofit calls for a booking's expenses: list them, list the expense types and add one.
 */
package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.Expense;
import com.zentetec.android.Driver.models.ExpenseType;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * addExpense returns the raw ResponseBody, which callers must read and close.
 */
public interface ExpenseApi {

    /**
     * Expenses of the booking whose id fills the path.
     */
    @GET("api/Bookings/{id}/Expenses")
    Call<ArrayList<Expense>> getExpenses(@Header("Authorization") String authorization, @Path("id") String bookingId);

    /**
     * The types take no parameters apart from the Authorization header.
     */
    @GET("api/ExpenseTypes")
    Call<ArrayList<ExpenseType>> getExpenseTypes(@Header("Authorization") String authorization);

    /**
     * The body holds "BookingId", "ExpenseTypeId" and "DriverAmount".
     */
    @POST("api/Expenses")
    Call<ResponseBody> addExpense(@Header("Authorization") String authorization, @Body Map<Object, Object> expense);
}
