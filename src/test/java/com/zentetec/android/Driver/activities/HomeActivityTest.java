/*
 * Drives HomeActivity as a signed-in driver. It covers tab switching and badges, the network and
 * GPS snackbars fed by real broadcasts, and the location-permission flow with its settings
 * shortcut. Each test starts from startHome. The shown helper reads whichever fragment sits in the
 * content container after a tab click and a short settle.
 */
package com.zentetec.android.Driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.fragments.AccountsFragment;
import com.zentetec.android.Driver.fragments.DashboardFragment;
import com.zentetec.android.Driver.fragments.HistoryFragment;
import com.zentetec.android.Driver.fragments.LocationFragment;
import com.zentetec.android.Driver.fragments.ProfileFragment;
import com.zentetec.android.Driver.fragments.UpcomingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class HomeActivityTest extends HomeTestCase {

    /**
     * Tab 0 means click nothing and just read the current fragment; the settle lets the pending
     * fragment transaction run on the main looper.
     */
    private Fragment shown(HomeActivity home, int tab) throws Exception {
        if (tab != 0) home.findViewById(tab).performClick();
        settle(300);
        return home.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private static String badges(HomeActivity home) {
        // Puts the texts of the bottom bar and of the chat layout on one line. A tab without a
        // badge shows as its label alone, and one with a badge as label then count.
        return texts(home.findViewById(R.id.bottomBar)).replace("\n", " ") + "| chat " + texts(home.findViewById(R.id.chat_layout)).replace("\n", " ");
    }

    @Test
    public void tabsBadgesAndActionBarButtons() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.btn_chat_tb).performClick();
        assertEquals(CustomMediaMessagesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The map tab is the one shown when the screen opens.
        assertTrue(shown(home, 0) instanceof LocationFragment);
        assertTrue(shown(home, R.id.tab_upcoming) instanceof UpcomingFragment);
        assertTrue(shown(home, R.id.tab_history) instanceof HistoryFragment);
        assertTrue(shown(home, R.id.tab_profile) instanceof ProfileFragment);
        assertTrue(shown(home, R.id.tab_accounts) instanceof AccountsFragment);
        assertTrue(shown(home, R.id.tab_location) instanceof LocationFragment);

        HomeActivity.setNowBadgeCount();
        HomeActivity.setNowBadgeCount();
        HomeActivity.setUpcomingBadgeCount();
        // Two calls to setNowBadgeCount give Now 2, and one call to setUpcomingBadgeCount gives
        // Upcoming 1; the chat badge reads 2 at this point.
        assertEquals("Now 2 Upcoming 1 History Profile Accounts | chat Chat 2 ", badges(home));
        // Selecting a tab clears its own badge; opening the chat clears the chat badge.
        shown(home, R.id.tab_upcoming);
        // With Upcoming selected its badge is empty, and the chat layout shows no text while this
        // tab is shown.
        assertEquals("Now 2 Upcoming History Profile Accounts | chat ", badges(home));
        shown(home, R.id.tab_location);
        // Back on the map tab the Now badge is cleared, and the chat count of 2 shows again.
        assertEquals("Now Upcoming History Profile Accounts | chat Chat 2 ", badges(home));
        home.findViewById(R.id.btn_chat_tb).performClick();
        assertEquals("Now Upcoming History Profile Accounts | chat Chat ", badges(home));

        home.findViewById(R.id.btn_dashboard_tb).performClick();
        // The dashboard button swaps the content without a tab click, so tab 0 just reads what is
        // now shown.
        assertTrue(shown(home, 0) instanceof DashboardFragment);
    }

    @Test
    public void networkAndGpsSnackbarsFollowTheReceivers() throws Exception {
        HomeActivity home = startHome();
        View screen = home.getWindow().getDecorView();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // NetworkStateReceiver treats a null active network as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        assertTrue(texts(screen).contains("No Internet Connection"));
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        assertFalse(texts(screen).contains("No Internet Connection"));

        // A device tells of each provider's change: the GPS bar shows once and goes with GPS back on.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        settle(100);
        // The snackbar's message and its ENABLE action appear as two texts in a row.
        assertTrue(texts(screen).contains("Please enable GPS\nENABLE"));
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The test sends no broadcast here, so hiding the bar depends on what setProviderEnabled
        // itself sets off.
        settle(100);
        assertFalse(texts(screen).contains("Please enable GPS"));
    }

    @Test
    public void locationPermissionIsAskedAndItsAnswerHandled() throws Exception {
        HomeActivity home = startHome();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Opening the home screen asks for fine location at once.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Going online without the permission asks again and leaves the driver offline.
        choose(home, "Go Online");
        settle(300);
        // A different request object shows that going online made a new permission request.
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        // serverDriver reads the stub server's record for this driver, which must still say
        // Offline.
        assertEquals("Offline", serverDriver().get("DriverStatus").getAsString());

        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(texts(home.getWindow().getDecorView()).contains("Location permission was denied. You can grant it in Settings.\nSettings"));
        home.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names the app's own package, so the system opens this app's details screen.
        assertEquals("package:com.zentetec.android.Driver", settings.getDataString());

        // Granted while offline: no location updates until the driver goes online.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // An empty listener list on the shadow LocationManager shows that no location updates were
        // requested.
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
    }
}
