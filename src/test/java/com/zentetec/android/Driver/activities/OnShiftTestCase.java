package com.zentetec.android.Driver.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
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
import com.zentetec.android.Driver.services.PushReceiverIntentService;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Signs jsmith in, goes on shift from the Now tab's status dialog and gives the phone a GPS fix. */
abstract class OnShiftTestCase extends AppTestCase {

    /** The app's statics outlive a test (its activities are never paused): start as a new process would. */
    @Before
    public void freshProcess() {
        ApplicationClass.mobileState = null;
        ApplicationClass.location = null;
        NewBookingOfferActivity.isActive = false;
        UpcomingBookingActivity.isActive = false;
    }

    protected HomeActivity onShift() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
        HomeActivity home = startSignedIn(HomeActivity.class);
        waitFor(() -> "Offline".equals(ApplicationClass.mobileState.driver.driverStatus));
        // The Now screen's own state fetch is answered first, so its older reply cannot undo going online.
        awaitRequests();
        home.findViewById(R.id.status_switch).performClick();
        choose(home, 0);
        waitFor(() -> "Available".equals(ApplicationClass.mobileState.driver.driverStatus));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5049);
        fix.setLongitude(-0.0195);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return home;
    }

    /** Picks an item of the DialogPlus list the screen shows. */
    protected static void choose(android.app.Activity screen, int item) {
        ListView list = screen.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        list.performItemClick(list.getChildAt(item), item, item);
    }

    /** Delivers a push the way the host does: the service started with the payload as extras. */
    protected void push(String type, String key, String value) throws Exception {
        runIntentService(PushReceiverIntentService.class, new Intent(app, PushReceiverIntentService.class).putExtra("TYPE", type).putExtra(key, value));
    }

    protected JsonObject row(String set, String id) {
        for (JsonElement e : server.data().getAsJsonArray(set))
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    protected static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view of the type (with the text, if given) below root. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }
}
