/*
 * Declares the events for the driver's session calls: login, going offline, going on break, going
 * online, registering a device and unregistering it. Each call has a start, a done and a failed
 * type. Login starts from a String map and device registration from a String, while the offline,
 * break, online and unregister calls start from a Void value, which can only be null. Results
 * differ per call: LoginSuccess for login, String for offline and break, CurrentShift for online,
 * Device for registration, and Void for unregistering. Every failed type has a shared constant
 * built with UNHANDLED_MSG and code -1.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.CurrentShift;
import com.zentetec.android.Driver.models.Device;
import com.zentetec.android.Driver.models.LoginSuccess;

import java.util.Map;

public class LoginNetworkEvents extends BaseNetworkEvent {

    /**
     * Named FAILED but typed OnLoginSucessError, so it is the login call's default failure. The
     * other five calls have their own named constants below.
     */
    public static final OnLoginSucessError FAILED = new OnLoginSucessError("UNHANDLED_MSG",-1);

    public static final OnOfflineUpdateError OFFLINE_UPDATE_FAILED=new OnOfflineUpdateError("UNHANDLED_MSG",-1);

    public static final OnBreakUpdateError ONBREAK_UPDATE_FAILED=new OnBreakUpdateError("UNHANDLED_MSG",-1);

    public static final OnOnlineUpdateError ONLINE_UPDATE_FAILED=new OnOnlineUpdateError("UNHANDLED_MSG",-1);

    public static final OnRegisterDeviceError REGISTER_DEVICE_ERROR=new OnRegisterDeviceError("UNHANDLED_MSG",-1);

    public static final OnUnRegisterDeviceError UNREGISTER_DEVICE_ERROR= new OnUnRegisterDeviceError("UNHANDLED_MSG",-1);


    public static class OnLoginSucessError extends BaseNetworkEvent.OnFailed{
        public OnLoginSucessError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnLoginSucessStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnLoginSucessStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnLoginSucessDone extends BaseNetworkEvent.OnDone<LoginSuccess>{

        public OnLoginSucessDone(LoginSuccess mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnOfflineUpdateError extends BaseNetworkEvent.OnFailed{
        public OnOfflineUpdateError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    /**
     * The start value is Void, so the constructor can only be given null and this event carries no
     * request data.
     */
    public static class OnOfflineUpdateStart extends BaseNetworkEvent.OnStart<Void>{

        public OnOfflineUpdateStart(Void mStartValue) {
            super(mStartValue);
        }
    }

    /**
     * Offline and break updates both finish with a plain String rather than a model object.
     */
    public static class OnOfflineUpdateDone extends BaseNetworkEvent.OnDone<String>{

        public OnOfflineUpdateDone(String mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnBreakUpdateError extends BaseNetworkEvent.OnFailed{
        public OnBreakUpdateError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnBreakUpdateStart extends BaseNetworkEvent.OnStart<Void>{

        public OnBreakUpdateStart(Void mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnBreakUpdateDone extends BaseNetworkEvent.OnDone<String>{

        public OnBreakUpdateDone(String mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnOnlineUpdateStart extends BaseNetworkEvent.OnStart<Void>{

        public OnOnlineUpdateStart(Void mStartValue) {
            super(mStartValue);
        }
    }
    public static class OnOnlineUpdateError extends BaseNetworkEvent.OnFailed{
        public OnOnlineUpdateError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }
    /**
     * Going online yields a CurrentShift, unlike the offline and break updates, which yield a
     * String.
     */
    public static class OnOnlineUpdateDone extends BaseNetworkEvent.OnDone<CurrentShift>{

        public OnOnlineUpdateDone(CurrentShift mDoneValue) {
            super(mDoneValue);
        }
    }

    /**
     * Device registration starts from a single String rather than a parameter map.
     */
    public static class OnRegisterDeviceStart extends BaseNetworkEvent.OnStart<String>{

        public OnRegisterDeviceStart(String mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnRegisterDeviceError extends BaseNetworkEvent.OnFailed{
        public OnRegisterDeviceError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    /**
     * Finishes device registration with the Device value passed in.
     */
    public static class OnRegiterDeviceDone extends BaseNetworkEvent.OnDone<Device>{

        public OnRegiterDeviceDone(Device mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnUnRegisterDeviceStart extends BaseNetworkEvent.OnStart<Void>{

        public OnUnRegisterDeviceStart(Void mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnUnRegisterDeviceError extends BaseNetworkEvent.OnFailed{
        public OnUnRegisterDeviceError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    /**
     * Both the start and done types of unregistering are Void, so each carries only null, and a
     * listener can react only to the event arriving.
     */
    public static class OnUnRegiterDeviceDone extends BaseNetworkEvent.OnDone<Void>{

        public OnUnRegiterDeviceDone(Void mDoneValue) {
            super(mDoneValue);
        }
    }
}
