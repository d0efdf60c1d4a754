/*
 * Checks the support chat against the stub server and its hub. The action-bar button opens the
 * chat with its history loaded, and a typed message is shown and stored with the driver's id.
 * Messages pushed through the hub then appear without lighting the home chat badge. A second test
 * checks that both support entries on the profile tab open the chat.
 */
package com.zentetec.android.Driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.services.HubTestCase;

import org.junit.Test;

public class CustomMediaMessagesActivityTest extends HubTestCase {

    @Test
    public void driverChatsWithSupportFromTheActionBar() throws Exception {
        HomeActivity home = startSignedIn(HomeActivity.class);
        startHub();
        home.findViewById(R.id.btn_chat_tb).performClick();
        CustomMediaMessagesActivity chat = follow(CustomMediaMessagesActivity.class);
        View list = chat.findViewById(R.id.chat_messages_list);
        // This text comes from the stub server's stored conversation, so seeing it shows the
        // history loaded.
        waitFor(() -> texts(list).contains("Will do, thanks."));

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Stuck in traffic on the A40");
        chat.findViewById(R.id.chat_send_button).performClick();
        waitFor(() -> texts(list).contains("Stuck in traffic on the A40"));
        // Index 2 is the third stored message, the sent one after the two already held.
        JsonObject sent = server.data().getAsJsonArray("Messages").get(2).getAsJsonObject();
        assertEquals(DRIVER_ID, sent.getAsJsonObject("User").get("Id").getAsString());

        server.hub().newChatMessage(DRIVER_ID, "Thanks, take the M25");
        // The sender's name sits on the line above the text, so a support message reads Support, a
        // new line, then the text.
        waitFor(() -> texts(list).contains("Support\nThanks, take the M25"));
        server.hub().newBroadcastMessage(DRIVER_ID, "Bank junction closed");
        waitFor(() -> texts(list).contains("Bank junction closed"));
        // While the chat is open, incoming messages must not raise the badge on the home screen.
        assertFalse(home.findViewById(R.id.badge_textView).isShown());
    }

    @Test
    public void profileSupportButtonsOpenTheChat() throws Exception {
        HomeActivity home = startSignedIn(HomeActivity.class);
        home.findViewById(R.id.tab_profile).performClick();
        settle(300);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        for (int button : new int[]{R.id.customerSupport, R.id.helpsupportView}) {
            home.findViewById(button).performClick();
            assertEquals(CustomMediaMessagesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
