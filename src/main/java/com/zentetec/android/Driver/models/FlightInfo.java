/*
 * Holds the flight number of a passenger being met. Gson fills it from the "FlightNumber" key, and
 * it is Parcelable so it can pass between components. The parcel holds that one string:
 * writeToParcel writes it, and the Parcel constructor reads it back in the same place. A null
 * flight number survives the round trip.
 */
package com.zentetec.android.Driver.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Flight of a passenger being met.
 */
public class FlightInfo implements Parcelable {
    @Expose
    @SerializedName("FlightNumber")
    public String flightNumber;

    public FlightInfo() {

    }

    protected FlightInfo(Parcel in) {
        flightNumber = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild a FlightInfo, or an array of them, from a parcel.
     */
    public static final Creator<FlightInfo> CREATOR = new Creator<FlightInfo>() {
        @Override
        public FlightInfo createFromParcel(Parcel in) {
            return new FlightInfo(in);
        }

        @Override
        public FlightInfo[] newArray(int size) {
            return new FlightInfo[size];
        }
    };

    public String getFlightNumber() {
        return flightNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, matching the single read in the Parcel constructor.
        dest.writeString(flightNumber);
    }
}
