package com.zentetec.android.Driver.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.services.LocationUpdatesService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

/** Home from the launcher, with LocationUpdatesService bindable as the system would bind it. */
public abstract class HomeTestCase extends AppTestCase {

    protected HomeActivity startHome() throws Exception {
        ApplicationClass.mobileState = null;
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
        HomeActivity home = startSignedIn(HomeActivity.class);
        waitFor(() -> statusText(home).length() > 0);
        // The Now screen's own state fetch is answered first, so its older reply cannot undo a status change.
        awaitRequests();
        return home;
    }

    protected static String statusText(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.driver_shift_value)).getText().toString();
    }

    /** The signed-in driver as the server holds it. */
    protected JsonObject serverDriver() {
        for (JsonElement d : server.data().getAsJsonArray("Drivers"))
            if (DRIVER_ID.equals(d.getAsJsonObject().get("Id").getAsString())) return d.getAsJsonObject();
        throw new AssertionError("no driver " + DRIVER_ID);
    }

    /** The driver's open shift on the server, or null. */
    protected JsonObject openShift() {
        for (JsonElement s : server.data().getAsJsonArray("Shifts"))
            if (DRIVER_ID.equals(s.getAsJsonObject().get("DriverId").getAsString()) && s.getAsJsonObject().get("ShiftEnd").isJsonNull())
                return s.getAsJsonObject();
        return null;
    }

    protected ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** Opens the status switch's dialog and returns its list. */
    protected ListView openStatusDialog(HomeActivity home) throws Exception {
        home.findViewById(R.id.status_switch).performClick();
        settle(200);
        return find(home.getWindow().getDecorView(), ListView.class);
    }

    /** Taps the status dialog's row of the given label; returns the labels offered, joined by ", ". */
    protected String choose(HomeActivity home, String label) throws Exception {
        ListView list = openStatusDialog(home);
        StringBuilder offered = new StringBuilder();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = texts(list.getChildAt(i)).split("\n")[0];
            offered.append(i > 0 ? ", " : "").append(title);
            if (title.equals(label)) row = list.getChildAt(i);
        }
        if (row == null) throw new AssertionError(label + " not offered in " + offered);
        list.performItemClick(row, list.indexOfChild(row), 0);
        return offered.toString();
    }

    /** The last view of the type below the given one (the newest dialog's, among dialogs). */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
