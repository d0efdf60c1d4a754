/*
 * Offers a positive and a negative button, each with setters for background, text, text colour and
 * click. Any setter for a button makes that button visible. Both click setters go through the
 * private onClick helper, which installs a listener that runs the closure and then dismisses the
 * dialog. Either button therefore closes the dialog.
 */
package com.zentetec.android.Driver.libs.AwesomeDialog;

import android.content.Context;
import android.view.View;

import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.libs.interfaces.Closure;

/**
 * Two-button (negative, positive) question.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    /**
     * The background is the base class's rounded rectangle with an 8 dp radius, filled with the
     * given colour resource.
     */
    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        setButtonBackground(R.id.awesome_dialog_positive, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonbackgroundColor(int colorRes) {
        setButtonBackground(R.id.awesome_dialog_negative, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        button(R.id.awesome_dialog_positive).setText(text);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        button(R.id.awesome_dialog_negative).setText(text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        button(R.id.awesome_dialog_positive).setTextColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonTextColor(int colorRes) {
        button(R.id.awesome_dialog_negative).setTextColor(color(colorRes));
        return this;
    }

    /**
     * The click setters share one helper, so both buttons behave the same way: run the action,
     * then dismiss.
     */
    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        onClick(R.id.awesome_dialog_positive, closure);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        onClick(R.id.awesome_dialog_negative, closure);
        return this;
    }

    /**
     * The helper shares its name with View.OnClickListener.onClick. The inner onClick is the
     * listener's own method, not a recursive call.
     */
    private void onClick(int id, final Closure closure) {
        button(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null closure only dismisses the dialog.
                if (closure != null) closure.exec();
                dialog.dismiss();
            }
        });
    }
}
