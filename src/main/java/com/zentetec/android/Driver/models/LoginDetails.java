package com.zentetec.android.Driver.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Username and password typed on the login screen. The layout binds both both ways, and the
 * object travels to LoadingActivity as the Parcelable extra "User".
 */
public class LoginDetails extends BaseObservable implements Parcelable {

    private String username;

    private String password;

    public LoginDetails() {

    }

    protected LoginDetails(Parcel in) {
        username = in.readString();
        password = in.readString();
    }

    public static final Creator<LoginDetails> CREATOR = new Creator<LoginDetails>() {
        @Override
        public LoginDetails createFromParcel(Parcel in) {
            return new LoginDetails(in);
        }

        @Override
        public LoginDetails[] newArray(int size) {
            return new LoginDetails[size];
        }
    };

    @Bindable
    public String getUsername() {
        return username;
    }

    /**
     * BR has no id per field, so a change is reported for all properties (BR._all).
     */
    public void setUsername(String username) {
        this.username = username;
        notifyChange();
    }

    @Bindable
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        notifyChange();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
    }
}
