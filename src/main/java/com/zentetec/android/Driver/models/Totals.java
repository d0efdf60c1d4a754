package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Totals of a dashboard week: bookings done, minutes on shift and commission earned.
 */
public class Totals {
    @Expose
    @SerializedName("Count")
    public Integer count;
    @Expose
    @SerializedName("ShiftMinutes")
    public Integer shiftMinutes;
    @Expose
    @SerializedName("Commission")
    public Double commission;

    public Integer getCount() {
        return count;
    }

    /**
     * Hours and minutes, e.g. 307 minutes give "5h 07m".
     */
    public String getFormattedShiftTime() {
        int minutes = shiftMinutes == null ? 0 : shiftMinutes;
        return String.format(Locale.UK, "%dh %02dm", minutes / 60, minutes % 60);
    }

    /**
     * Two decimals rounded half up, e.g. "12.50"; null when there is no commission.
     */
    public String getCommissionString() {
        return commission == null ? null : BigDecimal.valueOf(commission).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
