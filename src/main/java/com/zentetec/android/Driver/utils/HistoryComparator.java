/*
 * Orders CustomHistoryList entries ascending by the compareTo of their booking date-time values.
 */
package com.zentetec.android.Driver.utils;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.models.CustomHistoryList;

import java.util.Comparator;

public class HistoryComparator implements Comparator<CustomHistoryList> {
    @Override
    public int compare(CustomHistoryList one, CustomHistoryList other) {
        // Stays 0 when the comparison throws, for example on a null booking date-time, so that
        // pair counts as equal and the sort goes on.
        int compareResult = 0;

        try {
            compareResult = one.getBookingDateTime().compareTo(other.getBookingDateTime());
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        return compareResult;
    }

}
