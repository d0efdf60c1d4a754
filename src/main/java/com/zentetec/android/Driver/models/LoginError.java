package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of a rejected request. The token endpoint answers with error_description, the other
 * endpoints with Message.
 */
public class LoginError {
    @Expose
    @SerializedName("error_description")
    public String errorDescription;

    public String Message;

    public String getErrorDescription() {
        return errorDescription;
    }
}
