package com.zentetec.android.Driver.models;

/**
 * History entry ordered by its booking date-time, an ISO string, so text order is time order.
 */
public class CustomHistoryList {

    public String bookingDateTime;

    public String getBookingDateTime() {
        return bookingDateTime;
    }
}
