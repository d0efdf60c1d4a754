package com.zentetec.android.Driver.models;

/**
 * Row of the status change dialog: string resource of the status name, drawable resource of its
 * icon and string resource of its caption.
 */
public class DriverStatusModel {

    private int statusName;

    private int onlineDrawable;

    private int statusOnlineDescription;

    public DriverStatusModel(int statusName, int onlineDrawable, int statusOnlineDescription) {
        this.statusName = statusName;
        this.onlineDrawable = onlineDrawable;
        this.statusOnlineDescription = statusOnlineDescription;
    }

    public int getStatusName() {
        return statusName;
    }

    public int getOnlineDrawable() {
        return onlineDrawable;
    }

    public int getStatusOnlineDescription() {
        return statusOnlineDescription;
    }
}
