/*
 * Checks the notification email screen reached from the profile: a valid address is saved on the
 * test server and shown on the profile once the dialog closes, and a malformed one is refused by a
 * dialog with no change on the server.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zentetec.android.Driver.R;

import org.junit.Test;

public class ChangeEmailFragmentTest extends ProfileTestCase {

    /**
     * Replaces the field's text and presses submit; the caller then waits for the resulting
     * dialog.
     */
    private void submit(String email) {
        ((EditText) home.findViewById(R.id.change_email_field)).setText(email);
        home.findViewById(R.id.change_email_submit).performClick();
    }

    @Test
    public void newEmailIsStoredOnServerAndShownOnProfile() throws Exception {
        openProfile();
        open(R.id.editNotificationMailView, R.id.change_email_field);
        assertEquals("john.smith@fleet.example", ((EditText) home.findViewById(R.id.change_email_field)).getText().toString());
        submit("js.driver@fleet.example");
        dialogWith("Email Updated");
        assertEquals("js.driver@fleet.example", driver().get("Email").getAsString());
        clickDialog("Close");
        waitFor(() -> home.findViewById(R.id.change_email_field) == null);
        assertTrue(screen(), screen().contains("Notification email\njs.driver@fleet.example\n"));
    }

    @Test
    public void invalidEmailIsRefusedBeforeReachingServer() throws Exception {
        openProfile();
        open(R.id.editNotificationMailView, R.id.change_email_field);
        submit("js.driver at fleet");
        assertTrue(dialogWith("Invalid Email").contains("Please enter a valid email address."));
        // The pause lets any stray request finish before the server copy is checked.
        settle(300);
        assertEquals("john.smith@fleet.example", driver().get("Email").getAsString());
    }
}
