package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle the driver may drive.
 */
public class Vehicle {
    @Expose
    @SerializedName("Id")
    public String id;
    @Expose
    @SerializedName("Make")
    public String make;
    @Expose
    @SerializedName("Model")
    public String model;
    @Expose
    @SerializedName("Registration")
    public String registration;

    public String getId() {
        return id;
    }

    /**
     * Make and model, e.g. "Toyota Prius".
     */
    public String getNameForRecycler() {
        return ((make != null ? make : "") + " " + (model != null ? model : "")).trim();
    }

    public String getVehicleRegForRecycler() {
        return registration != null ? registration : "";
    }

    /**
     * Make, model and registration, e.g. "Toyota Prius (AB12 CDE)".
     */
    public String getNameForCurrentVehicle() {
        return getNameForRecycler() + " (" + getVehicleRegForRecycler() + ")";
    }
}
