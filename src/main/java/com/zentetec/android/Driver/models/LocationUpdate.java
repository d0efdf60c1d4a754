package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Position report sent while the driver is on shift. Speed is in m/s and bearing in degrees, as
 * android.location.Location gives them.
 */
public class LocationUpdate {
    @Expose
    @SerializedName("Latitude")
    public double latitude;
    @Expose
    @SerializedName("Longitude")
    public double longitude;
    @Expose
    @SerializedName("DriverId")
    public String driverId;
    @Expose
    @SerializedName("Speed")
    public float speed;
    @Expose
    @SerializedName("Bearing")
    public float bearing;

    public LocationUpdate(double latitude, double longitude, String driverId, float speed, float bearing) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.driverId = driverId;
        this.speed = speed;
        this.bearing = bearing;
    }
}
