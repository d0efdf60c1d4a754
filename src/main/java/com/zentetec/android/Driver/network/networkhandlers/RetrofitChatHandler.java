/*
 * Turns chat request events from the event bus into ChatApi calls and posts each outcome back on
 * the bus. Each @Subscribe method builds a bearer header from the access token held by
 * ApplicationClass and enqueues the call to run asynchronously. In the callback it posts either
 * the loaded event with the decoded body or the matching error event. The private helpers share
 * the common work: query replaces a null parameter map, errorText reads the HTTP error body, and
 * failureText reads the exception message, and both fall back to UNHANDLED_MSG.
 */
package com.zentetec.android.Driver.network.networkhandlers;

import com.google.gson.Gson;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusHandler;
import com.zentetec.android.Driver.api.ChatApi;
import com.zentetec.android.Driver.events.ChatNetworkEvents;
import com.zentetec.android.Driver.models.ForDriver;
import com.zentetec.android.Driver.models.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles chat request events: the driver's conversation, its messages and a new message. Each
 * result is posted back as a loaded event or as that request's error event with the server's
 * error text and HTTP code (-1 without an HTTP reply).
 */
public class RetrofitChatHandler extends GreenBusHandler {
    /**
     * This is the error text used when neither the error body nor the exception supplies one.
     */
    private static final String UNHANDLED_MSG = "UNHANDLED_MSG";
    /**
     * Created once per handler from ApplicationClass.getApi, and every chat request goes through
     * it.
     */
    private ChatApi mChat;

    public RetrofitChatHandler() {
        mChat = ApplicationClass.getApi(ChatApi.class);
    }

    @Subscribe
    public void onForDriverLoadingStart(ChatNetworkEvents.OnForDriverLoadingStart event) {
        // The event's request map becomes the query parameters, and a null map is replaced by an
        // empty one.
        mChat.getForDriver("Bearer " + ApplicationClass.getInstance().getAccessToken(), query(event.getRequest())).enqueue(new Callback<ForDriver>() {
            @Override
            public void onResponse(Call<ForDriver> call, Response<ForDriver> response) {
                // isSuccessful covers HTTP 200 to 299. Any other code sends the server's error
                // body together with that code in the error event.
                if (response.isSuccessful())
                    post(new ChatNetworkEvents.OnForDriverLoaded(response.body()));
                else
                    post(new ChatNetworkEvents.OnForDriverLoadingError(errorText(response), response.code()));
            }

            @Override
            public void onFailure(Call<ForDriver> call, Throwable t) {
                // onFailure means no HTTP reply was usable, either because of a network error or a
                // body that could not be converted, so the code is -1.
                post(new ChatNetworkEvents.OnForDriverLoadingError(failureText(t), -1));
            }
        });
    }

    @Subscribe
    public void onGetMessageByParamsLoadingStart(ChatNetworkEvents.OnGetMessageByParamsLoadingStart event) {
        mChat.getMessages("Bearer " + ApplicationClass.getInstance().getAccessToken(), query(event.getRequest())).enqueue(new Callback<List<Message>>() {
            @Override
            public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
                if (response.isSuccessful())
                    post(new ChatNetworkEvents.OnGetMessageByParamsLoaded(response.body()));
                else
                    post(new ChatNetworkEvents.OnGetMessageByParamsError(errorText(response), response.code()));
            }

            @Override
            public void onFailure(Call<List<Message>> call, Throwable t) {
                post(new ChatNetworkEvents.OnGetMessageByParamsError(failureText(t), -1));
            }
        });
    }

    /**
     * The request map is the message body ("ConversationId", "Text"). On an error the same body,
     * read as a Message, goes back with the error so the screen can offer its text again.
     */
    @Subscribe
    public void onAddMessageLoadingStart(ChatNetworkEvents.OnAddMessageLoadingStart event) {
        final Map<String, Object> body = event.getRequest();
        final Gson gson = new Gson();
        // Converting through a JSON tree maps the body's keys onto Message's serialized names. For
        // example, {"ConversationId":"c1","Text":"Hi"} gives a Message with conversationId c1 and
        // text Hi, and the other fields stay null. This is done before the call so both error
        // callbacks can use it.
        final Message failedMessage = gson.fromJson(gson.toJsonTree(body), Message.class);
        // The body is sent unchanged, and a successful reply is a list of untyped objects passed
        // on as it is.
        mChat.addMessage("Bearer " + ApplicationClass.getInstance().getAccessToken(), body).enqueue(new Callback<ArrayList<Object>>() {
            @Override
            public void onResponse(Call<ArrayList<Object>> call, Response<ArrayList<Object>> response) {
                if (response.isSuccessful())
                    post(new ChatNetworkEvents.OnAddMessageLoaded(response.body()));
                else
                    post(new ChatNetworkEvents.OnAddMessageByParamsError(errorText(response), response.code(), failedMessage));
            }

            @Override
            public void onFailure(Call<ArrayList<Object>> call, Throwable t) {
                post(new ChatNetworkEvents.OnAddMessageByParamsError(failureText(t), -1, failedMessage));
            }
        });
    }

    /**
     * Retrofit's @QueryMap rejects null, so a request without parameters sends none.
     */
    private static Map<String, String> query(Map<String, String> request) {
        return request != null ? request : new HashMap<String, String>();
    }

    private static String errorText(Response<?> response) {
        try {
            // string() reads and closes the error body. Any exception while reading, such as an
            // IOException, ends in UNHANDLED_MSG.
            return response.errorBody().string();
        } catch (Exception e) {
            e.printStackTrace();
            return UNHANDLED_MSG;
        }
    }

    private static String failureText(Throwable t) {
        // A null throwable, or one without a message, gives UNHANDLED_MSG.
        return t != null && t.getMessage() != null ? t.getMessage() : UNHANDLED_MSG;
    }
}
