/*
 * Sends each message to android.util.Log under the given tag. ASSERT goes through Log.wtf and the
 * other kept priorities through println. Messages of 4000 characters or more are split at
 * newlines, then into 4000-character pieces.
 */
package com.zentetec.android.Driver.utils;

import android.util.Log;

import com.zentetec.android.Driver.ApplicationClass;

import timber.log.Timber;

/** A tree which logs only warnings, errors and asserts. */
public class ReleaseTree extends Timber.Tree {
	/**
	 * Messages shorter than this go to Log in a single call; longer ones are cut into pieces no
	 * longer than this.
	 */
	private static final int MAX_LOG_LENGTH = 4000;

	@Override
	protected void log(int priority, String tag, String message, Throwable t) {
		try {
			if (isLoggable(priority)) {

                if (message.length() < MAX_LOG_LENGTH) {
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, message);
                    } else {
                        Log.println(priority, tag, message);
                    }
                    return;
                }

                // Split by line, then ensure each line can fit into Log's maximum length.
                for (int i = 0, length = message.length(); i < length; i++) {
                    // Example: a 9000-character message with no newline gives newline = 9000, and
                    // the do-while prints [0,4000), [4000,8000) and [8000,9000). When a newline
                    // exists, the loop stops with i on it, and the for's i++ skips that character,
                    // so it is never printed.
                    int newline = message.indexOf('\n', i);
                    newline = newline != -1 ? newline : length;
                    do {
                        int end = Math.min(newline, i + MAX_LOG_LENGTH);
                        String part = message.substring(i, end);
                        if (priority == Log.ASSERT) {
                            Log.wtf(tag, part);
                        } else {
                            Log.println(priority, tag, part);
                        }

                        i = end;
                    } while (i < newline);
                }
            }
		}
        catch (Exception e) { ApplicationClass.handleException(e); }

	}

	/**
	 * Everything except VERBOSE, DEBUG and INFO passes, including priorities outside Log's named
	 * constants.
	 */
	@Override protected boolean isLoggable(int priority) {
	    return !(priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO);
	}
}
