package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the server knows about the signed-in driver: the driver, the booking being driven (or
 * null) and the open shift (or null when the driver is not on shift).
 */
public class MobileState {
    @Expose
    @SerializedName("Driver")
    public Driver driver;
    @Expose
    @SerializedName("CurrentBooking")
    public Booking currentBooking;
    @Expose
    @SerializedName("CurrentShift")
    public CurrentShift currentShift;

    public Driver getDriver() {
        return driver;
    }

    public CurrentShift getCurrentShift() {
        return currentShift;
    }

    public void setCurrentShift(CurrentShift currentShift) {
        this.currentShift = currentShift;
    }
}
