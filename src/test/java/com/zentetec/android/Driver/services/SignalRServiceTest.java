package com.zentetec.android.Driver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.roughike.bottombar.BottomBar;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SignalRServiceTest extends HubTestCase {

    private static int count(TextView badge) {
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
        assertTrue(texts(((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_location)).matches("Now\n[1-9]\\d*\n"));

        service.sendMessage("On my way");
        JsonArray messages = server.data().getAsJsonArray("Messages");
        waitFor(() -> messages.size() == 5);
        JsonObject sent = messages.get(4).getAsJsonObject();
        assertEquals("On my way", sent.get("Text").getAsString());
        assertEquals(DRIVER_ID, sent.getAsJsonObject("User").get("Id").getAsString());
    }
}
