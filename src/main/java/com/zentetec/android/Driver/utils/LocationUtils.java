/*
 * Static helpers around device locations. A preference flag records whether location updates are
 * wanted; it is kept in the default SharedPreferences under one key. The other helpers format a
 * Location as text, copy its coordinates into a fresh Location, and build a title stamped with the
 * current date and time.
 */
package com.zentetec.android.Driver.utils;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;

import java.text.DateFormat;
import java.util.Date;

import timber.log.Timber;

public class LocationUtils {
    /**
     * Read and written only through this constant; changing the string would orphan values already
     * saved under it.
     */
    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";
    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    public static boolean requestingLocationUpdates(Context context) {
        // Defaults to true when nothing has been stored yet, so updates count as requested until
        // setRequestingLocationUpdates(false) is called.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, true);
    }

    /**
     * Stores the location updates state in SharedPreferences.
     * @param requestingLocationUpdates The location updates state.
     */
    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // requestingLocationUpdates at once.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    /**
     * Returns the {@code location} object as a human readable string.
     * @param location  The {@link Location}.
     */
    public static String getLocationText(Location location) {
        return location == null ? "Unknown location String" :
                "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }

    /**
     * Returns a new Location carrying only latitude and longitude, with an empty provider string;
     * speed, bearing, time and accuracy are not copied. Null input is logged and returns null.
     */
    public static Location getLocation(Location location){
        Location mLocation = null;
        try {
            if (location == null) {
                Timber.tag("LocationUtils").e("Location is null");
                return null;
            } else {
                mLocation = new Location("");
                mLocation.setLatitude(location.getLatitude());
                mLocation.setLongitude(location.getLongitude());
            }
        }catch (Exception e){ ApplicationClass.handleException(e); }
        return mLocation;
    }

    /**
     * Fills the location_updated string resource with the current date and time in the default
     * locale's default date-time style.
     */
    public static String getLocationTitle(Context context) {
        return context.getString(R.string.location_updated,
                DateFormat.getDateTimeInstance().format(new Date()));
    }
}
