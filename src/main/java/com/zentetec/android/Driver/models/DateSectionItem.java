package com.zentetec.android.Driver.models;

/**
 * Date header row of the upcoming list, e.g. "Now" or "Tomorrow".
 */
public class DateSectionItem implements UpcomingAdapterItem {

    public String title;

    public DateSectionItem(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
