/*
 * Holds a vehicle type's name, read from JSON by Gson under the key Name and passed between
 * Android components as a Parcelable whose parcel is that one string.
 */
package com.zentetec.android.Driver.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Kind of vehicle a booking asks for, e.g. "Saloon".
 */
public class VehicleType implements Parcelable {
    @Expose
    @SerializedName("Name")
    public String name;

    public VehicleType() {

    }

    /**
     * Reads the single string that writeToParcel writes, so a new field must be written and read
     * at the same position.
     */
    protected VehicleType(Parcel in) {
        name = in.readString();
    }

    public static final Creator<VehicleType> CREATOR = new Creator<VehicleType>() {
        @Override
        public VehicleType createFromParcel(Parcel in) {
            return new VehicleType(in);
        }

        @Override
        public VehicleType[] newArray(int size) {
            return new VehicleType[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
