/*
 * Checks SignalRService against the test server's SignalR hub. Chat and broadcast messages from
 * the hub must raise Home's chat badge with a toast and a sound, and a message the driver sends
 * must be stored on the server. The service's start must not wait for a slow hub, a failed
 * negotiation must be tried again, and a second start must leave the driver with one new
 * connection. Each test signs in to Home before starting the hub service, and reads connection
 * state through ApplicationClass's connection id and the hub's count of connections for the
 * driver.
 */
package com.zentetec.android.Driver.services;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.SignalRHub;

public class SignalRServiceTest extends HubTestCase {

    private static int count(TextView badge) {
        // An empty badge counts as 0, and any other text must be a plain integer or parseInt
        // throws.
        return badge.getText().length() == 0 ? 0 : Integer.parseInt(badge.getText().toString());
    }

    @Test
    public void hubMessagesReachHomeAndTheDriversMessageReachesTheServer() throws Exception {
        HomeActivity home = startSignedIn(HomeActivity.class);
        SignalRService service = startHub();
        TextView chatBadge = home.findViewById(R.id.badge_textView);
        int chat = count(chatBadge);

        // On the Now tab an agent's message raises the chat badge, with a toast and the sound.
        server.hub().newChatMessage(DRIVER_ID, "Please call the office");
        waitFor(() -> toastText().equals("Support: Please call the office"));
        assertEquals(chat + 1, count(chatBadge));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.player).getState());

        // On another tab a broadcast raises the Now tab's badge as well.
        home.findViewById(R.id.tab_history).performClick();
        settle(300);
        server.hub().newBroadcastMessage(DRIVER_ID, "Road closed at Bank");
        waitFor(() -> toastText().equals("New Broadcast Message"));
        assertEquals(chat + 2, count(chatBadge));
        // The Now tab's label must be followed by a badge of 1 or more, for example "Now\n2\n".
        assertTrue(texts(((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_location)).matches("Now\n[1-9]\\d*\n"));

        service.sendMessage("On my way");
        JsonArray messages = server.data().getAsJsonArray("Messages");
        // The driver's message is expected as the fifth stored message, at index 4.
        waitFor(() -> messages.size() == 5);
        JsonObject sent = messages.get(4).getAsJsonObject();
        assertEquals("On my way", sent.get("Text").getAsString());
        assertEquals(DRIVER_ID, sent.getAsJsonObject("User").get("Id").getAsString());
    }

    @Test
    public void startDoesNotWaitForASlowHubAndTriesAgainAfterItFails() throws Exception {
        startSignedIn(HomeActivity.class);
        // The hub's first negotiation waits for the start to return (3 s at most), then fails.
        CountDownLatch returned = new CountDownLatch(1);
        Boolean[] startReturnedFirst = new Boolean[1];
        // The handler removes itself first, so only the first negotiation gets the 503, and later
        // attempts are not held up. It then waits up to 3 s for the test's countDown.
        server.http().createContext(SignalRHub.PATH + "negotiate", exchange -> {
            server.http().removeContext(SignalRHub.PATH + "negotiate");
            try {
                // await returns true only when countDown ran first, meaning startHubService
                // returned while this request was still open.
                startReturnedFirst[0] = returned.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                startReturnedFirst[0] = false;
            }
            byte[] body = "{\"Message\":\"The service is unavailable.\"}".getBytes();
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        startHubService();
        returned.countDown();
        waitFor(() -> startReturnedFirst[0] != null);
        assertTrue("The start waited for the hub's reply", startReturnedFirst[0]);
        // A while after the failure the service connects again.
        waitFor(() -> {
            // Each poll moves the main looper on by one second, so a retry the service delayed on
            // it can run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ApplicationClass.getInstance().getConnectionId() != null;
        });
        assertEquals(1, server.hub().connectionCount(DRIVER_ID));
    }

    @Test
    public void aSecondStartReplacesTheConnection() throws Exception {
        startSignedIn(HomeActivity.class);
        SignalRService service = startHub();
        waitFor(() -> ApplicationClass.getInstance().getConnectionId() != null);
        String first = ApplicationClass.getInstance().getConnectionId();
        // A second onStartCommand with a null intent and start id 2 must end with a connection id
        // different from the first and one hub connection, not two.
        service.onStartCommand(null, 0, 2);
        waitFor(() -> !first.equals(ApplicationClass.getInstance().getConnectionId()) && server.hub().connectionCount(DRIVER_ID) == 1);
    }
}
