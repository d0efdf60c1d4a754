/*
 * Checks that a driver on an open shift who grants fine location permission has a GPS fix stored
 * on the test server, kept in ApplicationClass.location and shown as a marker on the Now map. The
 * shift and the Available status are put on the server before Home starts, so Home reads them when
 * it loads. Home's permission request is then answered by hand, one fix is simulated, and the test
 * polls until the server's Locations array is not empty.
 */
package com.zentetec.android.Driver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.HomeTestCase;
import com.zentetec.android.Driver.constants.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.OffsetDateTime;

public class LocationUpdatesServiceTest extends HomeTestCase {

    @Test
    public void locationOfADriverOnShiftReachesTheServerAndTheMap() throws Exception {
        JsonObject shift = new JsonObject();
        shift.addProperty("Id", "shift-on");
        shift.addProperty("DriverId", DRIVER_ID);
        // Dropping the nanoseconds gives a seconds-precision offset time, and with ShiftEnd set to
        // JSON null the shift is still open.
        shift.addProperty("ShiftStart", OffsetDateTime.now().withNano(0).toString());
        shift.add("ShiftEnd", null);
        server.data().getAsJsonArray("Shifts").add(shift);
        serverDriver().addProperty("DriverStatus", "Available");
        HomeActivity home = startHome();
        assertEquals("Available", statusText(home));

        // The driver grants the permission Home asks for: updates start.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer a permission request by itself, so the grant is recorded on
        // the app's shadow and the result is passed to Home with the request code Home used.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5033);
        fix.setLongitude(-0.1196);
        fix.setTime(System.currentTimeMillis());
        locationManager().simulateLocation(fix);

        waitFor(() -> server.data().has("Locations") && server.data().getAsJsonArray("Locations").size() > 0);
        JsonArray kept = server.data().getAsJsonArray("Locations");
        // Exactly one record is expected, so a second upload of the same fix fails here.
        assertEquals(1, kept.size());
        assertEquals(DRIVER_ID, kept.get(0).getAsJsonObject().get("DriverId").getAsString());
        assertEquals(51.5033, kept.get(0).getAsJsonObject().get("Latitude").getAsDouble(), 1e-9);
        assertEquals(-0.1196, kept.get(0).getAsJsonObject().get("Longitude").getAsDouble(), 1e-9);
        assertEquals(51.5033, ApplicationClass.location.getLatitude(), 1e-9);

        Fragment now = home.getSupportFragmentManager().findFragmentByTag(Constants.LocationFrag_TAG);
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) now.getChildFragmentManager().getFragments().get(0)).getMapAsync(m -> map[0] = m);
        settle(100);
        Marker car = map[0].getMarkers().get(0);
        assertEquals(51.5033, car.getPosition().latitude, 1e-9);
        // addMarker makes a new Marker on each call, so the first and last entries being the same
        // object means the car is the only marker.
        assertSame(car, map[0].getMarkers().get(map[0].getMarkers().size() - 1));
    }
}
