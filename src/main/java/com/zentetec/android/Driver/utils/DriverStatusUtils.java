/*
 * Maps driver status strings to the label and colour of a status text view, and sets buttons to
 * the offline or on-break look with a text, a left icon and a background drawable.
 */
package com.zentetec.android.Driver.utils;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;

public final class DriverStatusUtils {


    public static void StatusTextViewUpdate(@NonNull TextView textView, String status) {
        try {
            // Matching is exact and case-sensitive, and Available and Online share one label. A
            // status outside these four leaves the view unchanged, and a null status throws into
            // handleException.
            if (status.equals("Available") || status.equals("Online")) {
                textView.setText("Available");
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.BrandGreenColour));
            } else if (status.equals("Offline")) {
                textView.setText("Offline");

                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.bottombar_inactive));
            } else if (status.equals("OnBreak")) {
                textView.setText("On Break");

                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.OrangeWarningColor));
            } else if (status.equals("OnJob")) {
                textView.setText("OnJob");
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.BrandRedUIColour));
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }


    public static void Btn_Update_Offline(@NonNull Button button) {
        try {
            button.setText("Offline");
            // The zeros clear the top, right and bottom drawables, so only the left icon shows.
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offline, 0, 0, 0);
            button.setBackgroundResource(R.drawable.sweetalert_error_btn);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }

    public static void Btn_Update_onBreak(@NonNull Button button) {
        try {
            // The button reads OnBreak with no space, while StatusTextViewUpdate shows On Break.
            button.setText("OnBreak");
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.profile_onbreak, 0, 0, 0);
            button.setBackgroundResource(R.drawable.sweetalert_warn_btn);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

    }
}
