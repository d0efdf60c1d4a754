package com.zentetec.android.Driver.EventBus;

/**
 * Base of the Retrofit network handlers: a handler subscribes to the start events of its
 * requests and posts the done or error events back on the same bus.
 */
public abstract class GreenBusHandler {

    public void registerToBus() {
        GreenBusProvider.register(this);
    }

    public void unregisterFromBus() {
        GreenBusProvider.unregister(this);
    }

    public void post(Object event) {
        GreenBusProvider.post(event);
    }
}
