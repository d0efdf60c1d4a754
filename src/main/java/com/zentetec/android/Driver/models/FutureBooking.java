package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the upcoming bookings: a title ("Now" for the bookings due now, otherwise a
 * date) and its bookings. Gson fills the list as an ArrayList.
 */
public class FutureBooking {
    @Expose
    @SerializedName("Title")
    public String title;
    @Expose
    @SerializedName("Bookings")
    public List<Booking> bookings;

    public String getTitle() {
        return title;
    }

    public List<Booking> getBookings() {
        return bookings;
    }
}
