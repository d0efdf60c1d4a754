/*
 * Builds the app's styled dialogs: a progress spinner, a one-button alert, and a two-button dialog
 * that is either shown at once or returned for the caller to show. The AlertType passed in picks
 * the circle and button colour, the icon and the text colour. WARN uses black text and icon tint,
 * while SUCCESS and the error style use white. Any type without its own branch falls through to
 * the error styling, which in showAlert and showActionableAlerts covers FAIL, RATING and EXPENSE;
 * only getActionableAlerts gives EXPENSE its own look.
 */
package com.zentetec.android.Driver.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeInfoDialog;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.zentetec.android.Driver.libs.interfaces.Closure;

/**
 * The alertType field is set only through the instance Switch methods. The static helpers below
 * take the state as a parameter and never read this field.
 */
public class SweetAlertUtils
{

    /**
     * Public and mutable, so code outside the Switch methods can also assign it directly. It is
     * null until something sets it.
     */
    public AlertType alertType;

    //метод Switch - установки значения enum
    public void SwitchWARN()
    {
        // Each public Switch method passes its constant to the private Switch, so the field holds
        // whichever type was chosen last.
        Switch(AlertType.WARN);
    }

    public void SwitchSUCCESS()
    {
        Switch(AlertType.SUCCESS);
    }

    public void SwitchFAIL()
    {
        Switch(AlertType.FAIL);
    }

    public void SwitchRating()
    {
        Switch(AlertType.RATING);
    }

    public void SwitchExpense()
    {
        Switch(AlertType.EXPENSE);
    }

    // enum перечисление типов наших диалогов
    public enum AlertType
    {
        /**
         * RATING has no branch in any of the three builders and always gets the error look.
         * EXPENSE has its own branch only in getActionableAlerts.
         */
        WARN, SUCCESS, FAIL, RATING, EXPENSE
    }

    // метод установки переменной alertType
    private void Switch(AlertType alertType)
    {
        // Overwrites the previous value unconditionally, with no null check.
        this.alertType = alertType;
    }

    /**
     * Configures the spinner but does not display it; the caller shows it and later dismisses it.
     * The background is dimmed by half, and setCancellable(false) keeps the user from closing it,
     * so the caller must always dismiss it. showTitle is unboxed in the if, so it must not be
     * null.
     */
    public static KProgressHUD showProgressWheel(Context context, Boolean showTitle)
    {
        KProgressHUD wheelHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(false)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.progress_wheel_background))
                .setSize(115, 115);

        // Without a title the HUD shows the spinner alone.
        if (showTitle)
            wheelHUD.setLabel("Please wait...");

        return wheelHUD;
    }

    /**
     * Shows a one-button dialog immediately. It is cancelable, so the user may close it without
     * pressing the button.
     */
    public static void showAlert(@NonNull Context context, String heading, String message, String btnText, @NonNull AlertType alertType, final Closure neutralButtonClick)
    {
        AwesomeInfoDialog dialog = new AwesomeInfoDialog(context).
                setTitle(heading)
                .setMessage(message)
                .setCancelable(true);

        // WARN tints the icon and button text black on the warning colour; the other two branches
        // use white.
        if (alertType == AlertType.WARN)
        {
            dialog.setNeutralButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            dialog.setNeutralButtonText(btnText);
            dialog.setNeutralButtonTextColor(android.R.color.black);
        }
        else if (alertType == AlertType.SUCCESS)
        {
            dialog.setNeutralButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            dialog.setNeutralButtonText(btnText);
            dialog.setNeutralButtonTextColor(R.color.BrandWhite);
        }
        else
        {
            // FAIL, RATING and EXPENSE all land here and get the error colour and icon.
            dialog.setNeutralButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            dialog.setNeutralButtonText(btnText);
            dialog.setNeutralButtonTextColor(R.color.BrandWhite);
        }

        // Attached after the styling branches, so every type gets the caller's click action.
        dialog.setNeutralButtonClick(neutralButtonClick);
        dialog.show();
    }

    /**
     * Shows a two-button dialog immediately. btnText1 labels the negative button, which runs
     * negativeButtonClick, and btnText2 labels the positive button, which runs
     * positiveButtonClick. The dialog is not cancelable, so the user is expected to answer with a
     * button.
     */
    public static void showActionableAlerts(@NonNull final Context context, final String heading, final String message, String btnText1, String btnText2, @NonNull AlertType alertType, @NonNull final Closure negativeButtonClick, @NonNull final Closure positiveButtonClick)
    {
        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(context)
                .setTitle(heading)
                .setMessage(message)
                .setCancelable(false);

        if (alertType == AlertType.WARN)
        {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            dialog.setPositiveButtonText(btnText2);
            dialog.setPositiveButtonTextColor(android.R.color.black);
            dialog.setNegativeButtonText(btnText1);
            dialog.setNegativeButtonTextColor(android.R.color.black);
        }
        else if (alertType == AlertType.SUCCESS)
        {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            dialog.setPositiveButtonText(btnText2);
            dialog.setNegativeButtonText(btnText1);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        }
        else
        {
            // Here FAIL, RATING and EXPENSE share the error styling, unlike in
            // getActionableAlerts, where EXPENSE gets pink.
            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
            dialog.setPositiveButtonText(btnText2);
            dialog.setNegativeButtonText(btnText1);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        }

        // The closures are wired after styling, so the negative/positive pairing with
        // btnText1/btnText2 holds for every type.
        dialog.setPositiveButtonClick(positiveButtonClick);
        dialog.setNegativeButtonClick(negativeButtonClick);
        dialog.show();
    }

    /**
     * Builds the same dialog as showActionableAlerts, plus an EXPENSE style, but returns it
     * unshown. The caller can adjust it further and decide when to call show().
     */
    public static AwesomeSuccessDialog getActionableAlerts(@NonNull Context context, String heading, String message, String btnText1, String btnText2, @NonNull AlertType alertType, @NonNull final Closure negativeButtonClick, @NonNull final Closure positiveButtonClick)
    {
        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(context).
                setTitle(heading)
                .setMessage(message)
                .setCancelable(false);

        if (alertType == AlertType.WARN)
        {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            dialog.setPositiveButtonText(btnText2);
            dialog.setPositiveButtonTextColor(android.R.color.black);
            dialog.setNegativeButtonText(btnText1);
            dialog.setNegativeButtonTextColor(android.R.color.black);
        }
        else if (alertType == AlertType.SUCCESS)
        {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            dialog.setPositiveButtonText(btnText2);
            dialog.setNegativeButtonText(btnText1);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        } else if (alertType == AlertType.EXPENSE)
        {
            // EXPENSE uses pinkLight and a pencil icon with white text only in this builder.
            dialog.setPositiveButtonbackgroundColor(R.color.pinkLight);
            dialog.setNegativeButtonbackgroundColor(R.color.pinkLight);
            dialog.setColoredCircle(R.color.pinkLight);
            dialog.setDialogIconAndColor(R.drawable.pencil_icon, R.color.BrandWhite);
            dialog.setPositiveButtonText(btnText2);
            dialog.setNegativeButtonText(btnText1);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        } else
        {
            // FAIL and RATING end up here.
            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
            dialog.setPositiveButtonText(btnText2);
            dialog.setNegativeButtonText(btnText1);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        }

        dialog.setPositiveButtonClick(positiveButtonClick);
        dialog.setNegativeButtonClick(negativeButtonClick);

        // Nothing is displayed until the caller shows the returned dialog.
        return dialog;
    }

}
