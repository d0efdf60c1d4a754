/*
 * Stores, reads and removes string values in the app's default SharedPreferences, which every
 * method fetches afresh from the given Context. Each method catches any exception and passes it to
 * ApplicationClass.handleException instead of throwing. Callers therefore see only a fallback
 * result: false, null or an empty string, and nothing at all for the removals. A single-value
 * write is committed synchronously, while both removals use apply().
 */
package com.zentetec.android.Driver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zentetec.android.Driver.ApplicationClass;

public final class SharedPrefUtils
{

    private SharedPrefUtils()
    {

    }

    /**
     * Returns the result of commit(), which blocks until the write is stored. A null or empty key
     * skips the write and returns false.
     */
    public static boolean setStringPref(Context context, final String key, final String value)
    {
        boolean returnValue = false;
        try
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

            if (pref != null && !TextUtils.isEmpty(key))
            {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(key, value);
                returnValue = editor.commit();
            }
        } catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
        return returnValue;
    }

    /**
     * Returns null when the key is absent and an empty string when an exception is caught, so
     * callers may need to check for both.
     */
    public static String getStringPref(Context context, String key)
    {
        String result = null;
        try
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref != null)
                result = pref.getString(key, null);
        } catch (Exception e)
        {
            ApplicationClass.handleException(e);
            result = "";
        }
        return result;
    }

    /**
     * Clears every key in the default preferences file but the server_url setting, not one entry.
     * apply() is asynchronous and reports no result.
     */
    public static void removePref(Context context)
    {
        try
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref != null)
            {
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                // Editor.clear() is carried out before the editor's puts whatever their order, so
                // the old server_url read here survives the clear. If the key was absent, the null
                // put leaves it absent.
                editor.putString("server_url", pref.getString("server_url", null));
                editor.apply();
            }

        } catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Removes only the given key and leaves every other entry, including server_url, in place.
     */
    public static void removePref(Context context, String key)
    {
        try
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref != null)
            {
                SharedPreferences.Editor editor = pref.edit();
                editor.remove(key);
                editor.apply();
            }

        } catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }
}
