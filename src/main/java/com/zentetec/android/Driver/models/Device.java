package com.zentetec.android.Driver.models;

/**
 * Push device registered for a driver. The field names are the JSON keys.
 */
public class Device {

    public String DriverId;

    public String Name;

    public String Type;

    public String Token;

    public Device() {

    }
}
