package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's open shift. ShiftStart is an ISO date-time in GMT, "yyyy-MM-ddTHH:mm:ss..."; the
 * shift timer reads its first 19 characters.
 */
public class CurrentShift {
    @Expose
    @SerializedName("ShiftStart")
    public String shiftStart;

    public String getShiftStart() {
        return shiftStart;
    }
}
