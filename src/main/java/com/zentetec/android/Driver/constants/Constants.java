package com.zentetec.android.Driver.constants;

/**
 * Fragment tags of the bottom bar tabs. HomeActivity shows each tab under its tag and looks the
 * map fragment up again by LocationFrag_TAG, so every tag must be distinct.
 */
public class Constants {

    public static final String LocationFrag_TAG = "LocationFragment";

    public static final String UpcomingFrag_TAG = "UpcomingFragment";

    public static final String HistoryFrag_TAG = "HistoryFragment";

    public static final String ProfileFrag_TAG = "ProfileFragment";

    public static final String AccountsFrag_TAG = "AccountsFragment";
}
