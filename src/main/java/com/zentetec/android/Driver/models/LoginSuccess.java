package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the token request (OAuth password grant). Besides the access token the server names
 * the driver the account belongs to; an account without a driver may not go further.
 */
public class LoginSuccess {
    @Expose
    @SerializedName("access_token")
    public String accessToken;
    @Expose
    @SerializedName("DriverId")
    public String driverId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getDriverId() {
        return driverId;
    }
}
