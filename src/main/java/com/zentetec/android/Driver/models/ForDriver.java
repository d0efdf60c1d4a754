package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's chat conversation with the control room; its Id is the conversation id.
 */
public class ForDriver {
    @Expose
    @SerializedName("Id")
    public String id;
    @Expose
    @SerializedName("DriverId")
    public String driverId;

    public String getId() {
        return id;
    }
}
