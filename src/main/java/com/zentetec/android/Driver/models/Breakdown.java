package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One day of a dashboard week. Date starts with the ISO day, "yyyy-MM-dd".
 */
public class Breakdown {
    @Expose
    @SerializedName("Date")
    public String date;
    @Expose
    @SerializedName("Count")
    public Integer count;
    @Expose
    @SerializedName("Commission")
    public Double commission;

    public String getDate() {
        return date;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Two decimals rounded half up, e.g. "12.50"; a missing commission shows "0.00".
     */
    public String getCommissionString() {
        return BigDecimal.valueOf(commission == null ? 0.0d : commission).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
