package com.zentetec.android.Driver.models;

/**
 * Expense a driver claimed for a booking. Approved is null while pending. The field names are the
 * JSON keys.
 */
public class Expense {

    public String ExpenseName;

    public Boolean Approved;

    public Double DriverAmount;
}
