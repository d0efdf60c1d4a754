package com.zentetec.android.Driver.EventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's single event bus. Screens and network handlers register while they are alive, and a
 * posted event reaches every registered object with a public @Subscribe method for its type.
 */
public class GreenBusProvider {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Registering twice is skipped: fragments register again each time their view is rebuilt from
     * the back stack. The object needs at least one public @Subscribe method.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * An object that is not registered is left alone.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
