package com.zentetec.android.Driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.services.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Signing in from the launcher's form, as a driver would, through Loading to Home or back to the form. */
public class SignInTest extends AppTestCase {

    private LoginActivity form() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the credentials into the form and clicks Sign in. */
    private void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username_field)).setText(user);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.signin).performClick();
    }

    /** Follows Loading until it opens Home, running the device registration it starts. */
    private HomeActivity loadToHome() throws Exception {
        follow(LoadingActivity.class);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runIntentService(RegistrationIntentService.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(HomeActivity.class);
    }

    /** Follows Loading until it sends the driver back to the form; returns the form and its alert. */
    private LoginActivity loadBackToForm() throws Exception {
        follow(LoadingActivity.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(LoginActivity.class);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void driverSignsInToHomeWithDeviceRegisteredAndNextStartSkipsTheForm() throws Exception {
        type(form(), DRIVER, DRIVER_PASSWORD);
        assertNotNull(loadToHome());

        JsonArray devices = server.data().getAsJsonArray("Devices");
        assertEquals(1, devices.size());
        JsonObject device = devices.get(0).getAsJsonObject();
        assertEquals(DRIVER_ID, device.get("DriverId").getAsString());
        assertEquals("ANDROID", device.get("Type").getAsString());
        assertTrue(device.get("Token").getAsString().length() > 0);
        assertEquals(DRIVER, prefs().getString("username", null));
        assertEquals(DRIVER_PASSWORD, prefs().getString("password", null));

        // The next start goes on from the launcher by itself, with the saved credentials.
        form();
        assertNotNull(loadToHome());
    }

    @Test
    public void wrongPasswordClearsSavedDetailsAndTheRightOneThenSignsIn() throws Exception {
        type(form(), DRIVER, "Taxi!2023");
        LoginActivity login = loadBackToForm();
        // The server's error_description says "Invalid credentials...": the form reads it as a changed password.
        assertTrue(latestDialogText().contains("Seems like your login password has changed"));
        assertNull(prefs().getString("username", null));
        assertTrue(server.data().getAsJsonArray("Devices").size() == 0);

        // The server setting outlives the cleared details, so the right password signs in.
        type(login, DRIVER, DRIVER_PASSWORD);
        assertNotNull(loadToHome());
    }

    @Test
    public void nonDriverIsTurnedAwayAtTheForm() throws Exception {
        type(form(), "dispatcher", "Dispatch#1");
        loadBackToForm();
        assertTrue(latestDialogText().contains("This account is not recognised as a valid Driver Account"));
        assertNull(prefs().getString("username", null));
        assertEquals(0, server.data().getAsJsonArray("Devices").size());
    }

    @Test
    public void unreachableServerSendsTheDriverBackWithAnError() throws Exception {
        server.stop();
        type(form(), DRIVER, DRIVER_PASSWORD);
        loadBackToForm();
        assertTrue(latestDialogText().contains("There was an error while trying to log you in"));
        assertNull(prefs().getString("username", null));
    }
}
