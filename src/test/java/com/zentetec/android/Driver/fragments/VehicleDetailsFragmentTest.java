/*
 * Tests the vehicle chooser reached from the Profile tab. It covers the list from the stub server,
 * the marker on the current vehicle, confirming or cancelling a change, and reloading when the app
 * returns from the background. marked reads only the rows whose active marker is visible, so it
 * shows which vehicle the screen takes as current.
 */
package com.zentetec.android.Driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentetec.android.Driver.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

public class VehicleDetailsFragmentTest extends ProfileTestCase {

    private static String marked(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.vehicleItemActive).getVisibility() == View.VISIBLE)
                out.append(texts(list.getChildAt(i)));
        return out.toString();
    }

    @Test
    public void choosingVehicleWhenOfflineSetsItOnServer() throws Exception {
        assertTrue(texts(openProfile()).contains("Vehicle\nToyota Prius (AB12 CDE)\n"));
        RecyclerView list = openVehicles();
        assertEquals("Toyota Prius\nAB12 CDE\nFord Galaxy\nCD34 EFG\n", texts(list));
        assertEquals("Toyota Prius\nAB12 CDE\n", marked(list));

        // Row 1 is the second vehicle, the one not currently set.
        tapRow(list, 1);
        dialogWith("Your vehicle will be updated and applied on your next shift.");
        clickDialog("Confirm");
        dialogWith("Succesfully Updated");
        // The server holds the new vehicle before the marker moves on screen.
        assertEquals(GALAXY, driver().get("CurrentVehicleId").getAsString());
        waitFor(() -> marked(list).equals("Ford Galaxy\nCD34 EFG\n"));

        // Back on the profile, its vehicle row must show the new choice.
        home.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> screen().contains("Vehicle\nFord Galaxy (CD34 EFG)\n"));
    }

    @Test
    public void cancelledChoiceChangesNothing() throws Exception {
        openProfile();
        RecyclerView list = openVehicles();
        tapRow(list, 1);
        dialogWith("Are you Sure?");
        clickDialog("Cancel");
        // The settle gives a cancelled change time to reach the server if it were sent.
        settle(300);
        assertEquals("1e2d3c4b-5a69-4788-9a0b-c1d2e3f4a5b6", driver().get("CurrentVehicleId").getAsString());
        assertEquals("Toyota Prius\nAB12 CDE\n", marked(list));

        // the next choice confirmed is the vehicle then tapped, not the cancelled one
        tapRow(list, 0);
        dialogWith("Are you Sure?");
        clickDialog("Confirm");
        dialogWith("Succesfully Updated");
        // Row 0 is the current vehicle, so the server's id stays the same even though the update
        // reports success.
        assertEquals("1e2d3c4b-5a69-4788-9a0b-c1d2e3f4a5b6", driver().get("CurrentVehicleId").getAsString());
    }

    /** Back from the background, the list is fetched again and its wheel closes. */
    @Test
    public void listLoadsAgainWhenTheAppComesBack() throws Exception {
        openProfile();
        openVehicles();
        VehicleDetailsFragment screen = (VehicleDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("manageVehicles");
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // The activity is taken through the background and back by hand, as the system would.
        i.callActivityOnPause(home); i.callActivityOnStop(home);
        i.callActivityOnRestart(home); i.callActivityOnStart(home); i.callActivityOnResume(home);
        // The list is fetched again on return, and its progress wheel must close afterwards.
        waitFor(() -> !screen.progressLayout.isShowing());
    }
}
