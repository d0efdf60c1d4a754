/*
 * Checks the password change screen from the profile against the test server. A successful change
 * must reach the first user's record and the stored credentials, so that a restart still signs in.
 * Each refusal, whether local or from the server, must leave the old password and the form in
 * place.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.zentetec.android.Driver.R;

import org.junit.Test;

public class ChangePasswordFragmentTest extends ProfileTestCase {

    private void submit(String password, String confirm) {
        ((EditText) home.findViewById(R.id.new_password_field)).setText(password);
        ((EditText) home.findViewById(R.id.confirm_password_field)).setText(confirm);
        home.findViewById(R.id.change_password_submit).performClick();
    }

    /**
     * The first entry of Users is taken as the signed-in driver's account.
     */
    private String password() {
        return server.data().getAsJsonArray("Users").get(0).getAsJsonObject().get("Password").getAsString();
    }

    @Test
    public void newPasswordSignsInNextTime() throws Exception {
        openProfile();
        open(R.id.changePasswordView, R.id.new_password_field);
        submit("Cab#Road77", "Cab#Road77");
        dialogWith("Password Updated");
        clickDialog("Close");
        waitFor(() -> home.findViewById(R.id.new_password_field) == null && home.findViewById(R.id.profile_fragment_root) != null);

        assertEquals("Cab#Road77", password());

        // The saved credentials hold the new password: the next start from the launcher goes on to Home.
        assertEquals("Cab#Road77", PreferenceManager.getDefaultSharedPreferences(app).getString("password", null));
        assertNotNull(restart(null));
    }

    @Test
    public void refusedPasswordsLeaveTheOldOne() throws Exception {
        openProfile();
        open(R.id.changePasswordView, R.id.new_password_field);
        // Refusals are tried in order, each dialog closed before the next submit: an empty
        // confirmation, then a mismatch, then a password short enough for the server to reject.
        submit("Cab#Road77", "");
        dialogWith("Password Required");
        clickDialog("Close");
        submit("Cab#Road77", "Cab#Road78");
        dialogWith("Passwords do not match");
        clickDialog("Close");
        // The server wants at least six characters: its refusal shows and the wheel goes.
        submit("Cab#1", "Cab#1");
        dialogWith("Unable to update");
        assertEquals(DRIVER_PASSWORD, password());
        assertTrue(home.findViewById(R.id.new_password_field) != null);
    }
}
