package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Chat message between the driver and the control room, in the conversation ConversationId.
 * CreatedAt is an ISO-8601 date-time.
 */
public class Message {
    @Expose
    @SerializedName("Id")
    public String id;
    @Expose
    @SerializedName("ConversationId")
    public String conversationId;
    @Expose
    @SerializedName("Text")
    public String text;
    @Expose
    @SerializedName("CreatedAt")
    public String createdAt;
    @Expose
    @SerializedName("User")
    public MessageUser user;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public MessageUser getUser() {
        return user;
    }
}
