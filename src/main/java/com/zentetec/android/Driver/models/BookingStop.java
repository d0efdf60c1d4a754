/*
 * Gson fills the four annotated fields from the server's JSON. The class is Parcelable, so a stop
 * can be put in an Intent or a Bundle. writeToParcel and the Parcel constructor must keep the same
 * field order and the same null-flag bytes, or the fields read back shifted.
 */
package com.zentetec.android.Driver.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stop of a booking. stopOrder is 1-based: the pickup is 1. title ("Pickup", "Via", "Drop
 * Off") is set by the app, not sent by the server.
 */
public class BookingStop implements Parcelable {
    /**
     * Boxed types let a missing JSON key stay null, and the flag byte written for each number
     * carries that null through a parcel.
     */
    @Expose
    @SerializedName("StopOrder")
    public Integer stopOrder;
    @Expose
    @SerializedName("StopSummary")
    public String stopSummary;
    @Expose
    @SerializedName("Latitude")
    public Double latitude;
    @Expose
    @SerializedName("Longitude")
    public Double longitude;

    public String title;

    public BookingStop() {

    }

    /**
     * Reads in the order writeToParcel writes; a leading 0x00 byte marks a null number.
     */
    protected BookingStop(Parcel in) {
        stopOrder = in.readByte() == 0x00 ? null : in.readInt();
        stopSummary = in.readString();
        latitude = in.readByte() == 0x00 ? null : in.readDouble();
        longitude = in.readByte() == 0x00 ? null : in.readDouble();
        title = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild stops and arrays of stops from a parcel.
     */
    public static final Creator<BookingStop> CREATOR = new Creator<BookingStop>() {
        @Override
        public BookingStop createFromParcel(Parcel in) {
            return new BookingStop(in);
        }

        @Override
        public BookingStop[] newArray(int size) {
            return new BookingStop[size];
        }
    };

    public Integer getStopOrder() {
        return stopOrder;
    }

    public String getStopSummary() {
        return stopSummary;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Take stopOrder 1, latitude null and longitude -0.12. The method writes byte 1 and int 1,
        // the summary, byte 0 for the missing latitude, byte 1 and the double -0.12, then the
        // title.
        if (stopOrder == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(stopOrder);
        }
        dest.writeString(stopSummary);
        if (latitude == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(longitude);
        }
        // title goes last, and the constructor reads it last.
        dest.writeString(title);
    }
}
