package com.zentetec.android.Driver.models;

/**
 * Row of the upcoming list: a date section header or a booking.
 */
public interface UpcomingAdapterItem {
    boolean isSection();
}
