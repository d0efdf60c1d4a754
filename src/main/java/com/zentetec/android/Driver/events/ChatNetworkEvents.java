/*
 * Groups the event types for the chat's network calls. There is one set for getting messages, one
 * for adding a message and one for loading the ForDriver data. Each set has a start event holding
 * the request parameters, a done event holding the result, and a failed event holding a text and
 * an int code. Every constructor passes its value straight to the matching BaseNetworkEvent base
 * constructor. The only state kept here is the FAILED constant and the failed Message inside
 * OnAddMessageByParamsError.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.ForDriver;
import com.zentetec.android.Driver.models.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatNetworkEvents extends BaseNetworkEvent {

    /**
     * One failure event, built once at class load with the text UNHANDLED_MSG and code -1, so
     * every user that emits it hands out the same instance rather than a new one each time.
     */
    public static final OnGetMessageByParamsError FAILED = new OnGetMessageByParamsError("UNHANDLED_MSG",-1);

    /**
     * Unlike the other failure events here, this one also keeps the Message whose add request
     * failed, so a receiver can get it back through getmFailedMessage.
     */
    public static class OnAddMessageByParamsError extends BaseNetworkEvent.OnFailed{
        public Message getmFailedMessage() {
            return mFailedMessage;
        }

        /**
         * Package-private and not final, so code in this package can replace it after
         * construction; whatever is passed in, null included, is stored as given.
         */
        Message mFailedMessage;

        public OnAddMessageByParamsError(String mMessage, int mCode,Message failedMessage) {
            super(mMessage, mCode);
            this.mFailedMessage=failedMessage;
        }
    }

    /**
     * The result is an ArrayList of Object, so receivers have to cast its items themselves.
     */
    public static class OnAddMessageLoaded extends BaseNetworkEvent.OnDone<ArrayList<Object>>{

        public OnAddMessageLoaded(ArrayList<Object> mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnGetMessageByParamsError extends BaseNetworkEvent.OnFailed{
        public OnGetMessageByParamsError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnGetMessageByParamsLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnGetMessageByParamsLoadingStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnGetMessageByParamsLoaded extends BaseNetworkEvent.OnDone<List<Message>>{

        public OnGetMessageByParamsLoaded(List<Message> mDoneValue) {
            super(mDoneValue);
        }
    }

    /**
     * Its parameter map takes Object values, unlike the String-valued maps of the other start
     * events in this class.
     */
    public static class OnAddMessageLoadingStart extends BaseNetworkEvent.OnStart<Map<String,Object>>{

        public OnAddMessageLoadingStart(Map<String, Object> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnForDriverLoadingError extends BaseNetworkEvent.OnFailed{
        public OnForDriverLoadingError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnForDriverLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnForDriverLoadingStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnForDriverLoaded extends BaseNetworkEvent.OnDone<ForDriver>{

        public OnForDriverLoaded(ForDriver mDoneValue) {
            super(mDoneValue);
        }
    }
}
