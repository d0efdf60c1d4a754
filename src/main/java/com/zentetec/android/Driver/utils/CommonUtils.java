/*
 * Static helpers for swapping fragments in a FragmentActivity and for reading device state. Three
 * methods replace whatever sits in R.id.contentContainer: the first empties the back stack
 * beforehand, and the other two record the replacement on the back stack under its tag so Back
 * returns to the previous fragment. The others report whether the location fragment is visible,
 * whether the app's process is in the foreground, and whether the automatic time zone setting is
 * on. Except for isTimeAutomatic, each method hands any exception to
 * ApplicationClass.handleException, and methods that return a result then return false.
 */
package com.zentetec.android.Driver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.constants.Constants;
import com.zentetec.android.Driver.fragments.LocationFragment;

import java.util.List;

public final class CommonUtils {

    /*
        Clears the back stack and replaces the content container with the given fragment.
    */

    public static void showFragment(@NonNull Fragment fragment, @NonNull String tag, @NonNull Context context) {
        try {
            // The cast throws when context is not a FragmentActivity. The catch below passes that
            // to handleException, and no fragment is shown.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            if (fragmentManager != null) {

                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry. The
                // pop is queued before the commit below, so the new fragment ends up with nothing
                // behind it on the back stack.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (ft != null) {
                    ft.replace(R.id.contentContainer, fragment, tag);
                    ft.commit();
                }

            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }

    public static void showFragmentByAddingTOBS(@NonNull Fragment fragment, @NonNull String tag, @NonNull Context context) {
        try {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            if (fragmentManager != null) {

                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (ft != null) {
                    ft.replace(R.id.contentContainer, fragment, tag);
                    // The tag also becomes the back-stack entry name, so popBackStack(tag, ...)
                    // can later return to the state before this replace.
                    ft.addToBackStack(tag);
                    ft.commit();
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }

    public static void showFragmentByAddingToBSArgs(@NonNull Fragment fragment, @NonNull String tag, @NonNull Context context, @NonNull Object args) {
        try {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            if (fragmentManager != null) {

                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (ft != null) {
                    ft.replace(R.id.contentContainer, fragment, tag);
                    ft.addToBackStack(tag);
                    ft.commit();
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }


    public static boolean isMapFragmentVisible(@NonNull Context context) {
        try {
            // findFragmentByTag returns null when nothing is attached under LocationFrag_TAG, and
            // the null check turns that into false. A fragment of another type under that tag
            // makes the cast throw, which also ends in false.
            LocationFragment locationFragment =
                    (LocationFragment)
                            ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(Constants.LocationFrag_TAG);

            return locationFragment != null && locationFragment.isVisible();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

        return false;
    }

    public static boolean isAppOnForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // getRunningAppProcesses may return null, and that counts as not in the foreground.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // A process counts only when its name equals the package name and its importance
                // is exactly IMPORTANCE_FOREGROUND. Other processes, or a lower importance such as
                // a foreground service, give false.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception exception) {
            ApplicationClass.handleException(exception);
        }
        return false;
    }

    public static boolean isTimeAutomatic(Context c) {
        // AUTO_TIME_ZONE is read from Settings.Global on API 17 and later and from Settings.System
        // before that. A missing value defaults to 0, so the result is true only when the setting
        // is exactly 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        else
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
    }


}
