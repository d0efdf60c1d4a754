/*
 * Adds setters for the single neutral button to the shared builder. Each setter goes through
 * button(), which makes the button visible, and returns this so calls chain. A click runs the
 * closure and then dismisses the dialog.
 */
package com.zentetec.android.Driver.libs.AwesomeDialog;

import android.content.Context;
import android.view.View;

import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.libs.interfaces.Closure;

/**
 * One-button (neutral) alert.
 */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    public AwesomeInfoDialog setNeutralButtonbackgroundColor(int colorRes) {
        setButtonBackground(R.id.awesome_dialog_neutral, colorRes);
        return this;
    }

    public AwesomeInfoDialog setNeutralButtonText(String text) {
        button(R.id.awesome_dialog_neutral).setText(text);
        return this;
    }

    public AwesomeInfoDialog setNeutralButtonTextColor(int colorRes) {
        button(R.id.awesome_dialog_neutral).setTextColor(color(colorRes));
        return this;
    }

    /**
     * A null closure only closes the dialog.
     */
    public AwesomeInfoDialog setNeutralButtonClick(final Closure closure) {
        // The closure runs before dismiss, so it runs while the dialog is still showing. If the
        // closure throws, dismiss is skipped.
        button(R.id.awesome_dialog_neutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closure != null) closure.exec();
                dialog.dismiss();
            }
        });
        return this;
    }
}
