/*
 * Holds the account name for a booking. Gson fills it from the "Name" key, and it travels between
 * components as a Parcelable. The parcel carries just that one string: writeToParcel writes it and
 * the Parcel constructor reads it back. A null name survives the round trip, because Parcel string
 * writes accept null.
 */
package com.zentetec.android.Driver.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Account the booking is charged to.
 */
public class Client implements Parcelable {
    @Expose
    @SerializedName("Name")
    public String name;

    public Client() {

    }

    protected Client(Parcel in) {
        name = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild a Client, or an array of them, from a parcel.
     */
    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
