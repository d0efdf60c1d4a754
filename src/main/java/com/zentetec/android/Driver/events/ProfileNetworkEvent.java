/*
 * Declares events for profile calls: changing the vehicle, the password and the email from String
 * maps, and fetching the vehicle list with a Void start. Vehicle and email changes finish with a
 * Driver, the password change with an Integer, and the vehicle fetch with an ArrayList of Vehicle.
 * Failures are separate OnFailed types, and FAILED and GET_VEHICLES_ERROR are the prebuilt ones.
 */
package com.zentetec.android.Driver.events;

import com.zentetec.android.Driver.models.Driver;
import com.zentetec.android.Driver.models.Vehicle;

import java.util.ArrayList;
import java.util.Map;

public class ProfileNetworkEvent extends BaseNetworkEvent {

    /**
     * FAILED is an email update failure, not a general one. The vehicle and password failure types
     * have no prebuilt constant, so callers construct those themselves.
     */
    public static final OnProfileEmailUpdateError FAILED = new OnProfileEmailUpdateError("UNHANDLED_MSG",-1);
    public static final OnGetVehiclesError GET_VEHICLES_ERROR= new OnGetVehiclesError("UNHANDLED_MSG", -1);
    public static class OnProfileVehicleUpdateStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnProfileVehicleUpdateStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    public static class OnProfileVehicleUpdateDone extends BaseNetworkEvent.OnDone<Driver>{

        public OnProfileVehicleUpdateDone(Driver mDoneValue) {
            super(mDoneValue);
        }
    }

    /**
     * The failure type that sits beside the vehicle update start and done events; it takes the
     * same text and code as the others.
     */
    public static class OnProfileVehicleIDUpdateError extends BaseNetworkEvent.OnFailed{
        public OnProfileVehicleIDUpdateError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnProfilePasswordUpdateStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnProfilePasswordUpdateStart(Map<String, String> mStartValue) {
            super(mStartValue);
        }
    }

    /**
     * The password change result is a boxed Integer, so it may be null, unlike the Driver returned
     * by the vehicle and email updates.
     */
    public static class OnProfilePassowordUpdateDone extends BaseNetworkEvent.OnDone<Integer>{

        public OnProfilePassowordUpdateDone(Integer mDoneValue) {
            super(mDoneValue);
        }
    }

    public static class OnProfilePasswordUpdateError extends BaseNetworkEvent.OnFailed{
        public OnProfilePasswordUpdateError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnProfileEmailUpdateError extends BaseNetworkEvent.OnFailed{
        public OnProfileEmailUpdateError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    public static class OnGetVehicleDone extends BaseNetworkEvent.OnDone<ArrayList<Vehicle>>{

        public OnGetVehicleDone(ArrayList<Vehicle> mDoneValue) {

            super(mDoneValue);
        }
    }

    public static class OnProfileEmailUpdateDone extends BaseNetworkEvent.OnDone<Driver>{

        public OnProfileEmailUpdateDone(Driver mDoneValue) {

            super(mDoneValue);
        }
    }

    /**
     * The email start type is the only one here named Change rather than Update. Its done and
     * failed types are OnProfileEmailUpdateDone and OnProfileEmailUpdateError.
     */
    public static class OnProfileEmailChangeStart extends BaseNetworkEvent.OnStart<Map<String,String>>{

        public OnProfileEmailChangeStart(Map<String, String> mStartValue) {

            super(mStartValue);
        }
    }

    public static class OnGetVehiclesError extends BaseNetworkEvent.OnFailed{
        public OnGetVehiclesError(String mMessage, int mCode) {
            super(mMessage, mCode);
        }
    }

    /**
     * The start value is Void, so the vehicle fetch carries no parameters and the constructor
     * takes null.
     */
    public static class OnGetVehiclesStart extends BaseNetworkEvent.OnStart<Void>{

        public OnGetVehiclesStart(Void mStartValue) {

            super(mStartValue);
        }
    }

}
