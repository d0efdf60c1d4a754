package com.zentetec.android.Driver.libs.interfaces;

/**
 * Action run when the rating dialog is confirmed, with the number of stars chosen.
 */
public interface RatingClosure {
    void exec(float rating);
}
