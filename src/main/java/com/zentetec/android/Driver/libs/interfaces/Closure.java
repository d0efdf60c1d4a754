package com.zentetec.android.Driver.libs.interfaces;

/**
 * Action run when a dialog button is pressed.
 */
public interface Closure {
    void exec();
}
