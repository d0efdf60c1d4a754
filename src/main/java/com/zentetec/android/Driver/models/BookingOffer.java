/*
 * Carries one booking offer to the driver and passes it between Android components as a
 * Parcelable. The offer holds its timing strings, status, acceptance flag and the embedded
 * Booking.
 */
package com.zentetec.android.Driver.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingOffer implements Parcelable, Cloneable {



    public String Id;

    public String TenantId;

    public String BookingId;

    public String Expires;

    public String ReadTime;

    public String ResponseTime;

    public boolean Accepted;

    public String RejectReason;

    public  String Status;

    public String OfferTime;

    public Booking Booking;

    public BookingOffer() {

    }

    /**
     * Must read in the same order writeToParcel writes, with Booking in fourth place. A change on
     * one side only misreads every later field.
     */
    protected BookingOffer(Parcel in) {
        Id = in.readString();
        TenantId = in.readString();
        BookingId = in.readString();
        // readValue rebuilds the nested Booking through its CREATOR using Booking's class loader,
        // and gives back null if null was written.
        Booking = (Booking) in.readValue(Booking.class.getClassLoader());
        Expires = in.readString();
        ReadTime = in.readString();
        ResponseTime = in.readString();
        Accepted = in.readByte() != 0;
        RejectReason = in.readString();
        Status = in.readString();
        OfferTime = in.readString();
    }

    public static final Creator<BookingOffer> CREATOR = new Creator<BookingOffer>() {
        @Override
        public BookingOffer createFromParcel(Parcel in) {
            return new BookingOffer(in);
        }

        @Override
        public BookingOffer[] newArray(int size) {
            return new BookingOffer[size];
        }
    };

    /**
     * Object.clone copies field references, so the clone and the original share the same Booking.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(TenantId);
        dest.writeString(BookingId);
        dest.writeValue(Booking);
        dest.writeString(Expires);
        dest.writeString(ReadTime);
        dest.writeString(ResponseTime);
        // Written as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (Accepted ? 1 : 0));
        dest.writeString(RejectReason);
        dest.writeString(Status);
        dest.writeString(OfferTime);
    }
}
