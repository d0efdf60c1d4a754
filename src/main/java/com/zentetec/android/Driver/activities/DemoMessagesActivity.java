/*
 * Loads the driver's conversation and its messages over the event bus and shows them in a
 * bottom-stacked list. onStart registers this screen and its own RetrofitChatHandler, then posts a
 * start event. The handler answers with a loaded or error event, which the @Subscribe methods turn
 * into an adapter update or a toast. The conversation id arrives first and gates every message
 * request.
 */
package com.zentetec.android.Driver.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.events.ChatNetworkEvents;
import com.zentetec.android.Driver.models.Message;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitChatHandler;
import com.zentetec.android.Driver.utils.NotificationUtils;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the chat screen: loads the driver's conversation and shows its messages, the driver's
 * own on the right. While it is started, fetchAgainForBroadcast reloads the open screen's list.
 */
public abstract class DemoMessagesActivity extends AppCompatActivity {

    /**
     * Set in onStart and cleared in onStop only if it still points here, so a newer chat screen
     * that started before this one stopped stays reachable.
     */
    private static DemoMessagesActivity openChat;

    /**
     * Created in onCreate and registered on the bus only between onStart and onStop.
     */
    protected RetrofitChatHandler chatHandler;
    protected RecyclerView messagesList;
    protected TextView emptyText;
    protected MessagesAdapter adapter;
    /** The conversation id, null until the conversation has loaded. */
    protected String conversationId;
    protected String driverId;

    /**
     * Reloads the messages of the open chat screen; does nothing when none is open.
     */
    public static void fetchAgainForBroadcast() {
        if (openChat != null)
            openChat.fetchMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitle(R.string.chat_title);
        messagesList = (RecyclerView) findViewById(R.id.chat_messages_list);
        emptyText = (TextView) findViewById(R.id.chat_empty_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pressed against the bottom, next to the
        // newest messages.
        layoutManager.setStackFromEnd(true);
        messagesList.setLayoutManager(layoutManager);
        adapter = new MessagesAdapter();
        messagesList.setAdapter(adapter);
        chatHandler = new RetrofitChatHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both subscribers must be registered before the post below, because the bus delivers only
        // to objects registered at post time.
        GreenBusProvider.register(this);
        chatHandler.registerToBus();
        openChat = this;
        // The id survives a stop and restart of the same instance, so only the first start asks
        // for the conversation; later starts just reload the messages.
        if (conversationId == null)
            GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingStart(null));
        else
            fetchMessages();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (openChat == this)
            openChat = null;
        // After this, replies posted once the screen has stopped no longer reach it.
        chatHandler.unregisterFromBus();
        GreenBusProvider.unregister(this);
    }

    /**
     * Asks for the conversation's messages, oldest first. Waits for the conversation to load.
     */
    public void fetchMessages() {
        if (conversationId == null)
            return;
        Map<String, String> params = new HashMap<>();
        // OData filter and sort: for an id X the filter reads ConversationId eq guid'X', and
        // messages come back ordered by CreatedAt ascending.
        params.put("$filter", "ConversationId eq guid'" + conversationId + "'");
        params.put("$orderby", "CreatedAt");
        GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsLoadingStart(params));
    }

    @Subscribe
    public void onForDriverLoaded(ChatNetworkEvents.OnForDriverLoaded event) {
        // The id must be stored before fetchMessages, which returns early while it is null;
        // driverId is kept so the adapter can pick out the driver's own messages.
        conversationId = event.getResponse().getId();
        driverId = event.getResponse().driverId;
        ApplicationClass.getInstance().setConversationID(conversationId);
        fetchMessages();
    }

    @Subscribe
    public void onForDriverLoadingError(ChatNetworkEvents.OnForDriverLoadingError event) {
        showError(event.getErrorMessage());
    }

    @Subscribe
    public void onMessagesLoaded(ChatNetworkEvents.OnGetMessageByParamsLoaded event) {
        adapter.setMessages(event.getResponse());
        showLatest();
    }

    @Subscribe
    public void onMessagesLoadingError(ChatNetworkEvents.OnGetMessageByParamsError event) {
        showError(event.getErrorMessage());
    }

    /** Appends one message to the list and scrolls to it. */
    protected void addMessage(Message message) {
        // The new item's index is the old size, so with 4 messages before the add it lands at
        // position 4.
        adapter.messages.add(message);
        adapter.notifyItemInserted(adapter.messages.size() - 1);
        showLatest();
    }

    private void showLatest() {
        // The empty text shows only at zero items; otherwise the list jumps to the last item,
        // which is position 4 for 5 messages.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if (adapter.getItemCount() > 0)
            messagesList.scrollToPosition(adapter.getItemCount() - 1);
    }

    protected void showError(String message) {
        NotificationUtils.showCustomToast(this, this, message);
    }

    /** Shows CreatedAt in local time, or as received when it is not an ISO date-time with offset. */
    static String formatTime(String createdAt) {
        try {
            // A value with an offset is moved to the device's zone and printed as day/month
            // hour:minute; text without an offset fails to parse and is returned unchanged.
            return OffsetDateTime.parse(createdAt).atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
        } catch (Exception e) {
            return createdAt;
        }
    }

    /**
     * An inner, non-static class, so binding can read the activity's driverId and use the activity
     * as the Context for colours.
     */
    protected class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.Holder> {
        final List<Message> messages = new ArrayList<>();

        class Holder extends RecyclerView.ViewHolder {
            final LinearLayout container;
            final View bubble;
            final TextView name;
            final TextView text;
            final TextView time;

            Holder(View view) {
                super(view);
                container = (LinearLayout) view.findViewById(R.id.chat_item_container);
                bubble = view.findViewById(R.id.chat_item_bubble);
                name = (TextView) view.findViewById(R.id.chat_item_name);
                text = (TextView) view.findViewById(R.id.chat_item_text);
                time = (TextView) view.findViewById(R.id.chat_item_time);
            }
        }

        void setMessages(List<Message> list) {
            messages.clear();
            if (list != null)
                messages.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Message message = messages.get(position);
            // A message counts as the driver's own only when it has a user, driverId has loaded
            // and the ids match, so before the conversation loads every message sits on the start
            // side.
            boolean own = message.getUser() != null && driverId != null && driverId.equals(message.getUser().getId());
            holder.container.setGravity(own ? Gravity.END : Gravity.START);
            holder.bubble.setBackgroundColor(ContextCompat.getColor(DemoMessagesActivity.this,
                    own ? R.color.chat_own_background : R.color.chat_agent_background));
            holder.name.setText(message.getUser() != null ? message.getUser().getName() : "");
            holder.text.setText(message.getText());
            holder.time.setText(message.getCreatedAt() != null ? formatTime(message.getCreatedAt()) : "");
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
