/*
 * Holds a passenger's first name and surname, read from JSON by Gson under the annotated keys and
 * passed between Android components as a Parcelable. The parcel holds the two strings in a fixed
 * order: writeToParcel writes firstname and then surname, and the Parcel constructor reads them
 * back in that same order.
 */
package com.zentetec.android.Driver.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The passenger the booking is made for.
 */
public class LeadPassenger implements Parcelable {
    @Expose
    @SerializedName("Firstname")
    public String firstname;
    @Expose
    @SerializedName("Surname")
    public String surname;

    public LeadPassenger() {

    }

    /**
     * Reads in the order writeToParcel writes, so a new field must be added at the same position
     * in both methods.
     */
    protected LeadPassenger(Parcel in) {
        firstname = in.readString();
        surname = in.readString();
    }

    public static final Creator<LeadPassenger> CREATOR = new Creator<LeadPassenger>() {
        @Override
        public LeadPassenger createFromParcel(Parcel in) {
            return new LeadPassenger(in);
        }

        @Override
        public LeadPassenger[] newArray(int size) {
            return new LeadPassenger[size];
        }
    };

    public String getFirstname() {
        return firstname;
    }

    public String getSurname() {
        return surname;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstname);
        dest.writeString(surname);
    }
}
