package com.zentetec.android.Driver.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/** Signs in and opens the Profile tab; taps dialog buttons and vehicle rows as a user would. */
public abstract class ProfileTestCase extends AppTestCase {

    protected static final String GALAXY = "2f3e4d5c-6b7a-4899-8b1c-d2e3f4a5b6c7";

    protected HomeActivity home;

    protected JsonObject driver() {
        return server.data().getAsJsonArray("Drivers").get(0).getAsJsonObject();
    }

    /** Stops and destroys the open Home, so its screens and handlers leave the app-wide bus. */
    @After
    public void closeHome() {
        close(home);
        home = null;
    }

    /** Starts the app again from the launcher with these saved credentials (null: those the app saved), as after a restart. */
    protected HomeActivity restart(String password) throws Exception {
        closeHome();
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) ;
        return home = startSignedIn(DRIVER, password, HomeActivity.class);
    }

    protected View openProfile() throws Exception {
        restart(DRIVER_PASSWORD);
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_profile).performClick();
        waitFor(() -> home.findViewById(R.id.profile_fragment_root) != null);
        return home.findViewById(R.id.profile_fragment_root);
    }

    /** Opens a row of the profile and waits for the screen it leads to. */
    protected void open(int row, int expectedView) throws Exception {
        home.findViewById(row).performClick();
        waitFor(() -> home.findViewById(expectedView) != null);
    }

    protected String screen() {
        return texts(home.getWindow().getDecorView());
    }

    /** Waits for a dialog showing the given text and returns all it shows. */
    protected String dialogWith(String text) throws Exception {
        try {
            waitFor(() -> latestDialogText().contains(text) && ShadowDialog.getLatestDialog().isShowing());
        } catch (AssertionError e) {
            throw new AssertionError("No dialog with " + text + ", latest: " + latestDialogText());
        }
        return latestDialogText();
    }

    protected void clickDialog(String buttonText) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[]{R.id.awesome_dialog_negative, R.id.awesome_dialog_positive, R.id.awesome_dialog_neutral}) {
            Button b = root.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && buttonText.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("No button " + buttonText + " in " + latestDialogText());
    }

    /** The vehicles screen, once its list has come from the server. */
    protected RecyclerView openVehicles() throws Exception {
        open(R.id.manageVehicleView, R.id.vehicleDetailRecycler);
        RecyclerView list = home.findViewById(R.id.vehicleDetailRecycler);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    protected void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
