/*
 * Checks login fields only for presence: a value passes when it is neither null nor empty.
 */
package com.zentetec.android.Driver.utils;

import android.text.TextUtils;

import com.zentetec.android.Driver.ApplicationClass;

public final class ValidationUtils
{
    /**
     * A string of spaces passes, since TextUtils.isEmpty checks only for null or zero length.
     */
    public static boolean validateUsername(String phoneString)
    {
        return !TextUtils.isEmpty(phoneString);
    }


    /**
     * Applies the same test as validateUsername, and returns false if an exception is caught.
     */
    public static boolean validatePassword(String password)
    {
        try
        {
            return !TextUtils.isEmpty(password);
        } catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
        return false;
    }


}
