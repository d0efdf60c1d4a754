package com.zentetec.android.Driver.models;

import java.util.List;

/**
 * How the driver's payment for one booking was worked out. The field names are the JSON keys.
 * BookingDistance is in miles; a manually priced booking has no workings.
 */
public class DriverPaymentBreakdown {

    public Double BookingDistance;

    public Double JourneyCommission;

    public Double ExtrasCommission;

    public Double WaitingCommission;

    public boolean ManuallyPriced;

    public List<MileageBreakdown> Workings;
}
