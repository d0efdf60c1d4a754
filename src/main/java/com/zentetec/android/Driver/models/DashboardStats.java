/*
 * Gson fills the week's number, dates, totals and daily breakdown from the server. The getters
 * shape these values for display. The week number becomes a label, and the start and end dates go
 * through DriverPayment.formatDate, so "2024-03-04T00:00:00" shows as "04/03/2024" and null shows
 * as "". Totals and the breakdown list are returned as they are.
 */
package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The driver's week, Monday to Sunday: its totals and one Breakdown per day.
 */
public class DashboardStats {
    @Expose
    @SerializedName("WeekNumber")
    public Integer weekNumber;
    @Expose
    @SerializedName("StartDate")
    public String startDate;
    @Expose
    @SerializedName("EndDate")
    public String endDate;
    @Expose
    @SerializedName("Totals")
    public Totals totals;
    @Expose
    @SerializedName("Breakdown")
    public ArrayList<Breakdown> breakdown;

    public Totals getTotals() {
        return totals;
    }

    public ArrayList<Breakdown> getBreakdown() {
        return breakdown;
    }

    /**
     * E.g. "Week 12"; "" when the server sent none.
     */
    public String getWeekNumber() {
        // Without the null check the label would read "Week null".
        return weekNumber == null ? "" : "Week " + weekNumber;
    }

    public String getFormattedStartDate() {
        // formatDate is package-private in DriverPayment and is reachable here because both
        // classes are in the same package.
        return DriverPayment.formatDate(startDate);
    }

    public String getFormattedEndDate() {
        return DriverPayment.formatDate(endDate);
    }
}
