/*
 * Tests the Profile tab: the driver's details, the About page and its certificate handling,
 * sign-out with device unregistration on the stub server, and the refusals while on shift or on a
 * job. Each test edits the stub server's driver record before openProfile, which signs in again,
 * so the app reads the edited state. Dialogs are awaited by their text and answered by button
 * label, as a driver would.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.preference.PreferenceManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.LoginActivity;

import org.junit.Test;

import java.util.Date;

public class ProfileFragmentTest extends ProfileTestCase {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void profileShowsTheDriverAndAboutOpens() throws Exception {
        // A JSON null vehicle id makes the vehicle row show its no-vehicle text.
        driver().add("CurrentVehicleId", JsonNull.INSTANCE);
        String shown = texts(openProfile());
        // The shown text is passed as the message, so a failure prints the whole screen.
        assertTrue(shown, shown.startsWith("John Smith\nNotification email\njohn.smith@fleet.example\nMobile\n+447700900101\n"
                + "Address\n12 Elm Road, London, E2 7AB\n"));
        assertTrue(shown, shown.contains("Vehicle\nNo Current Vehicle\n"));
        home.findViewById(R.id.aboutView).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("aboutWebView") instanceof AboutWebViewFragment);
    }

    /** A certificate error stops the About page's load, even where the driver would confirm. */
    @Test
    public void aboutPageWithCertificateErrorIsNotLoaded() throws Exception {
        openProfile();
        home.findViewById(R.id.aboutView).performClick();
        waitFor(() -> home.findViewById(R.id.aboutWeb_view) != null);
        WebView web = home.findViewById(R.id.aboutWeb_view);
        // A one-slot array lets the anonymous handler record which of its methods the client
        // called.
        String[] outcome = {null};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { outcome[0] = "proceed"; }
            @Override public void cancel() { outcome[0] = "cancel"; }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("www.about-page.example", "Unknown CA", (Date) null, null), "https://www.about-page.example"));
        // Confirm is pressed if the dialog offers it, yet the handler must still have been
        // cancelled.
        if (dialogWith("SSL ERROR:UnTrusted").contains("Confirm")) clickDialog("Confirm");
        assertEquals("cancel", outcome[0]);
    }

    @Test
    public void signingOutWhenOfflineUnregistersTheDeviceAndOpensSignIn() throws Exception {
        openProfile();
        // One device is registered at sign-in; sign-out must remove it from the server.
        assertEquals(1, server.data().getAsJsonArray("Devices").size());
        home.findViewById(R.id.signout).performClick();
        dialogWith("You will be logged out of the app.");
        clickDialog("Confirm");
        waitFor(() -> home.isFinishing());
        assertEquals(0, server.data().getAsJsonArray("Devices").size());
        // Both saved credentials are cleared before the sign-in screen opens.
        assertNull(prefs().getString("username", null));
        assertNull(prefs().getString("password", null));
        assertNotNull(follow(LoginActivity.class));
    }

    @Test
    public void failedUnregisterKeepsTheDriverSignedIn() throws Exception {
        openProfile();
        // Stopping the server makes the unregister call fail.
        server.stop();
        home.findViewById(R.id.signout).performClick();
        dialogWith("Are you sure?");
        clickDialog("Confirm");
        assertTrue(dialogWith("Something went wrong").contains("Please check your internet and try again."));
        assertFalse(home.isFinishing());
        // The failure leaves the saved username, so the driver stays signed in.
        assertEquals(DRIVER, prefs().getString("username", null));
    }

    /** On shift and on a job, sign-out and the vehicle change are refused and the server keeps the vehicle. */
    @Test
    public void shiftAndJobRefuseSignOutAndVehicleChange() throws Exception {
        JsonObject shift = new JsonObject();
        shift.addProperty("DriverId", DRIVER_ID);
        shift.addProperty("ShiftStart", "2024-05-01T08:00:00");
        // A shift with no ShiftEnd counts as open on the server.
        server.data().getAsJsonArray("Shifts").add(shift);
        // Each case holds the driver status, the current booking id, and the message the vehicle
        // change must give.
        String[][] cases = {{"Available", null, "Please end your shift to update the vehicle"},
                {"OnJob", "b00c0007-6d2a-4c3e-9f10-000000000007", "Vehicle change is not allowed when you are on trip"}};
        for (String[] c : cases) {
            driver().addProperty("DriverStatus", c[0]);
            // Gson stores a null String as JSON null, so the first case has no current booking.
            driver().addProperty("CurrentBookingId", c[1]);
            // openProfile restarts the app each round, so the edited driver record is read afresh.
            openProfile();
            home.findViewById(R.id.signout).performClick();
            dialogWith("You can't logout whilst on shift");
            clickDialog("Close");
            tapRow(openVehicles(), 1);
            dialogWith(c[2]);
            clickDialog("OK");
            // The settle gives any stray request time to reach the server before it is checked.
            settle(300);
            assertEquals(1, server.data().getAsJsonArray("Devices").size());
            // The device is still registered and the vehicle has not changed.
            assertEquals("1e2d3c4b-5a69-4788-9a0b-c1d2e3f4a5b6", driver().get("CurrentVehicleId").getAsString());
        }
    }
}
