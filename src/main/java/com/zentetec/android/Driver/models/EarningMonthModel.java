package com.zentetec.android.Driver.models;

/**
 * Month of the month strip: its upper-case English name and the first and last instants of the
 * month as request bounds ("yyyy-MM-01T00:00:00.000Z", "yyyy-MM-ddT23:59:59.000Z").
 */
public class EarningMonthModel {

    private String monthName;

    private String monthForRequestFrom;

    private String monthForRequestTo;

    public EarningMonthModel(String monthName, String monthForRequestFrom, String monthForRequestTo) {
        this.monthName = monthName;
        this.monthForRequestFrom = monthForRequestFrom;
        this.monthForRequestTo = monthForRequestTo;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getMonthForRequestFrom() {
        return monthForRequestFrom;
    }

    public String getMonthForRequestTo() {
        return monthForRequestTo;
    }
}
