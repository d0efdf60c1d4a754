package com.zentetec.android.Driver.models;

/**
 * Kind of expense a driver may claim. The field names are the JSON keys.
 */
public class ExpenseType {

    public String Id;

    public String ExpenseName;
}
