package com.zentetec.android.Driver.events;

/**
 * Base of the network event families. Each request posts an OnStart carrying its input, and its
 * handler answers with an OnDone carrying the result or an OnFailed carrying the error text and
 * the HTTP code (-1 when there was no HTTP answer).
 */
public class BaseNetworkEvent {

    public static class OnStart<T> {
        private final T mRequest;

        public OnStart(T request) {
            this.mRequest = request;
        }

        public T getRequest() {
            return mRequest;
        }
    }

    public static class OnDone<T> {
        private final T mResponse;

        public OnDone(T response) {
            this.mResponse = response;
        }

        public T getResponse() {
            return mResponse;
        }
    }

    public static class OnFailed {
        private final String mErrorMessage;
        private final int mCode;

        public OnFailed(String errorMessage, int code) {
            this.mErrorMessage = errorMessage;
            this.mCode = code;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public int getCode() {
            return mCode;
        }
    }
}
