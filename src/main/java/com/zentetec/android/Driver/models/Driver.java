/*
 * Gson fills the driver's status, current booking and vehicle, and profile fields from the server.
 * The class extends BaseObservable so data binding can use it. Only currentVehicleId has a setter;
 * every other field is set by Gson or by direct field access. The getters pass values through,
 * except two: getProfileImage turns an empty path into null, and getFullAddress joins the address
 * parts that are present.
 */
package com.zentetec.android.Driver.models;

import android.databinding.BaseObservable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in driver. driverStatus is one of "Available", "OnBreak", "Offline" and "OnJob". The
 * profile screen binds the name, email, mobile and address getters.
 */
public class Driver extends BaseObservable {
    @Expose
    @SerializedName("Id")
    public String id;
    @Expose
    @SerializedName("DriverStatus")
    public String driverStatus;
    @Expose
    @SerializedName("Callsign")
    public String callsign;
    @Expose
    @SerializedName("CurrentBookingId")
    public String currentBookingId;
    /**
     * The server sends both the vehicle id and the vehicle object.
     */
    @Expose
    @SerializedName("CurrentVehicleId")
    public String currentVehicleId;
    @Expose
    @SerializedName("CurrentVehicle")
    public Vehicle currentVehicle;
    @Expose
    @SerializedName("Name")
    public String name;
    @Expose
    @SerializedName("Email")
    public String email;
    @Expose
    @SerializedName("Mobile")
    public String mobile;
    @Expose
    @SerializedName("ProfileImage")
    public String profileImage;
    @Expose
    @SerializedName("AddressLine1")
    public String addressLine1;
    @Expose
    @SerializedName("AddressLine2")
    public String addressLine2;
    @Expose
    @SerializedName("Town")
    public String town;
    @Expose
    @SerializedName("Postcode")
    public String postcode;

    public String getId() {
        return id;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    public String getCurrentVehicleId() {
        return currentVehicleId;
    }

    /**
     * Only the id changes here; currentVehicle keeps the object it already held.
     */
    public void setCurrentVehicleId(String currentVehicleId) {
        this.currentVehicleId = currentVehicleId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Picasso rejects an empty path, so an absent image is null, which shows no avatar.
     */
    public String getProfileImage() {
        // Null and "" both come back as null.
        return (profileImage == null || profileImage.equals("")) ? null : profileImage;
    }

    /**
     * The address lines, town and postcode that are present, separated by ", ".
     */
    public String getFullAddress() {
        // With addressLine1 "1 High St", addressLine2 "", town "Leeds" and postcode null, the
        // result is "1 High St, Leeds". When every part is missing, the result is "".
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{addressLine1, addressLine2, town, postcode}) {
            if (part != null && !part.equals("")) {
                // The separator goes only before the second and later parts that are present, so
                // the result never starts with a comma.
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part);
            }
        }
        return address.toString();
    }
}
