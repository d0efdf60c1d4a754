/*
 * Shows the layout's rating bar and makes the dialog non-cancelable, so back presses and outside
 * touches do not close it unless a caller sets it cancelable again. The neutral button has the
 * same setters as the info dialog. Its click hands the bar's current rating to a RatingClosure and
 * then dismisses the dialog.
 */
package com.zentetec.android.Driver.libs.AwesomeDialog;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.libs.interfaces.RatingClosure;

/**
 * Star rating with one (neutral) button, whose action receives the chosen rating.
 */
public class AwesomeRatingDialog extends AwesomeDialogBuilder<AwesomeRatingDialog> {

    /**
     * The bar is kept in a field because the click listener reads it when the button is pressed.
     */
    private final RatingBar ratingBar;

    public AwesomeRatingDialog(Context context) {
        super(context);
        ratingBar = (RatingBar) root.findViewById(R.id.awesome_dialog_rating);
        ratingBar.setVisibility(View.VISIBLE);
        // This is only the starting value; the public setCancelable later in a chain replaces it.
        setCancelable(false);
    }

    public AwesomeRatingDialog setNeutralButtonbackgroundColor(int colorRes) {
        setButtonBackground(R.id.awesome_dialog_neutral, colorRes);
        return this;
    }

    public AwesomeRatingDialog setNeutralButtonText(String text) {
        button(R.id.awesome_dialog_neutral).setText(text);
        return this;
    }

    public AwesomeRatingDialog setNeutralButtonTextColor(int colorRes) {
        button(R.id.awesome_dialog_neutral).setTextColor(color(colorRes));
        return this;
    }

    public AwesomeRatingDialog setNeutralButtonClick(final RatingClosure closure) {
        button(R.id.awesome_dialog_neutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is read at click time, not when the listener is set, so the closure
                // gets the stars chosen last.
                if (closure != null) closure.exec(ratingBar.getRating());
                dialog.dismiss();
            }
        });
        return this;
    }
}
