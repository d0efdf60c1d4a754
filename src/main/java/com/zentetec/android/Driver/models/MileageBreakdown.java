package com.zentetec.android.Driver.models;

/**
 * One line of a payment's workings, e.g. "First 10 mi." costing 15.0. The field names are the
 * JSON keys.
 */
public class MileageBreakdown {

    public String Text;

    public Double Cost;

    public MileageBreakdown(String text, Double cost) {
        this.Text = text;
        this.Cost = cost;
    }
}
