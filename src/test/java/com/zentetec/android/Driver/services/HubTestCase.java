package com.zentetec.android.Driver.services;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zentetec.android.Driver.AppTestCase;
import com.zentetec.android.Driver.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Tests with the live hub: runs the SignalRService the app started and stops it after the test. */
public abstract class HubTestCase extends AppTestCase {

    private ServiceController<SignalRService> hub;

    /** Starts the hub service the app asked for, as the system would, and waits for its connection. */
    protected SignalRService startHub() throws Exception {
        startHubService();
        waitFor(() -> server.hub().connectionCount(DRIVER_ID) == 1);
        return hub.get();
    }

    /** Starts the hub service the app asked for, as the system would; its start connects to the hub. */
    protected SignalRService startHubService() {
        // The message sound (res/raw/message) as the simulated media player knows it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.message),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(SignalRService.class.getName()))
            started = shadowOf(app).getNextStartedService();
        assertNotNull("SignalRService was not started", started);
        hub = Robolectric.buildService(SignalRService.class, started).create().startCommand(0, 0);
        return hub.get();
    }

    @After
    public void stopHub() throws Exception {
        if (hub != null) hub.destroy();
        waitFor(() -> server.hub().connectionCount(null) == 0);
    }

    protected static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
