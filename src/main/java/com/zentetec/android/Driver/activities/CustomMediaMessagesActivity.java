package com.zentetec.android.Driver.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.events.ChatNetworkEvents;
import com.zentetec.android.Driver.models.Message;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * The driver's chat with the control room: the message list of DemoMessagesActivity plus an
 * input and a send button. isActive is true while the screen is in the foreground; the hub
 * service then hands agent messages to addMessageFromAgent instead of showing a toast.
 */
public class CustomMediaMessagesActivity extends DemoMessagesActivity {

    public static boolean isActive = false;
    private static CustomMediaMessagesActivity instance;

    private EditText input;
    private Button sendButton;

    /**
     * Errors when starting the activity go to handleException instead of reaching the caller.
     */
    public static void open(Context context) {
        try {
            context.startActivity(new Intent(context, CustomMediaMessagesActivity.class));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Appends a message that arrived through the hub to the open chat screen.
     */
    public static void addMessageFromAgent(Message message) {
        if (instance != null)
            instance.addMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = (EditText) findViewById(R.id.chat_input);
        sendButton = (Button) findViewById(R.id.chat_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        if (instance == this)
            instance = null;
    }

    /**
     * Sends the typed text to the conversation; nothing is sent before the conversation has
     * loaded or when the text is blank.
     */
    void sendMessage() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || conversationId == null)
            return;
        Map<String, Object> body = new HashMap<>();
        body.put("ConversationId", conversationId);
        body.put("Text", text);
        input.setText("");
        GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageLoadingStart(body));
    }

    /**
     * The reply holds the stored message; reloading shows it with the server's time.
     */
    @Subscribe
    public void onAddMessageLoaded(ChatNetworkEvents.OnAddMessageLoaded event) {
        fetchMessages();
    }

    /**
     * Shows the error and puts the unsent text back into the input.
     */
    @Subscribe
    public void onAddMessageError(ChatNetworkEvents.OnAddMessageByParamsError event) {
        showError(event.getErrorMessage());
        if (event.getmFailedMessage() != null && input.getText().length() == 0)
            input.setText(event.getmFailedMessage().getText());
    }
}
