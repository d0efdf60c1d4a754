/*
 * Shows a spinning splash screen while it signs a driver in with the credentials passed in the
 * launching intent, then loads the driver's mobile state and registers the device for
 * notifications. onCreate checks Play Services and, if they are present, hands off to
 * processUserdata and signin. signin chains two asynchronous Retrofit calls: a login, then a
 * mobile-state request authorised with the returned token. Results are stored on ApplicationClass,
 * and a local broadcast receiver then waits to learn whether the push token reached the server.
 * Every outcome starts HomeActivity or LoginActivity and finishes this screen; a failure carries
 * an extra whose key LoginActivity uses to choose its alert.
 */
package com.zentetec.android.Driver.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.api.LoginApi;
import com.zentetec.android.Driver.api.MobieStateApi;
import com.zentetec.android.Driver.models.CurrentShift;
import com.zentetec.android.Driver.models.Driver;
import com.zentetec.android.Driver.models.LoginDetails;
import com.zentetec.android.Driver.models.LoginError;
import com.zentetec.android.Driver.models.LoginSuccess;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.services.RegistrationIntentService;
import com.zentetec.android.Driver.utils.SharedPrefUtils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

public class LoadingActivity extends BaseActivity {

    /**
     * Static reference to the running activity, set first in onCreate and cleared by clearMemory
     * when the activity is destroyed.
     */
    static Context instance;
    /**
     * Notifications Related Fields
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created only after the mobile state arrives, so it is null until then; onPause and onDestroy
     * unregister it whether or not it was ever set.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Stops registerReceiver from adding the same receiver twice; onPause resets it to false.
     */
    private boolean isReceiverRegistered;
    /**
     * Filled from the "User" extra in processUserdata; signin dereferences it, so it must be set
     * before signin runs.
     */
    LoginDetails user;
    ImageView screenBackgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            instance = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_loading);
            screenBackgroundImage = (ImageView) findViewById(R.id.splash_screen_brand_img_bg);
            Picasso.with(this).load(R.drawable.loginscreen_background).into(screenBackgroundImage);
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.loading_rotation);
            AppCompatImageView image = (AppCompatImageView) findViewById(R.id.loadingScreen_progress_icon);
            image.startAnimation(rotation);
            // When Play Services are missing, checkPlayServices has already shown a dialog or
            // finished the activity, so no sign-in is attempted.
            if (checkPlayServices()) {
                processUserdata();
            } else {
                Timber.d("Google Play Services Error");
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void processUserdata() {
        try {
            Bundle intentData = getIntent().getExtras();
            if (intentData != null) {
                // With no extras, user stays null; signin then throws on user.getUsername(), its
                // catch passes the exception to handleException, no request is sent, and the
                // screen stays on the spinner.
                user = intentData.getParcelable("User");
            }
            signin();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Sign in with the given credentials, then load the driver's mobile state
     */
    public void signin() {
        try {
            LoginApi api = ApplicationClass.getApi(LoginApi.class);
            // The call is enqueued, so onResponse and onFailure run later, after onCreate has
            // returned, on Retrofit's Android callback executor, which is the main thread.
            api.validateUser(user.getUsername(), user.getPassword(), "password", "YOUR_CLIENT_ID").enqueue(new Callback<LoginSuccess>() {
                @Override
                public void onResponse(@NonNull Call<LoginSuccess> call, Response<LoginSuccess> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Success, we have the login information.
                            final LoginSuccess success = response.body();
                            // The token and the login result are stored on ApplicationClass before
                            // the mobile-state request, which reads its Authorization value back
                            // from there through getAccessToken.
                            ApplicationClass.getInstance().setToken(success.getAccessToken());
                            ApplicationClass.getInstance().setLoginSuccess(success);
                            // A login that succeeds but carries no driver id is sent back to
                            // LoginActivity under the "UnAuthorized" key.
                            if (success.getDriverId() != null) {
                                MobieStateApi api = ApplicationClass.getApi(MobieStateApi.class);
                                // The header value is "Bearer " followed by the token; for
                                // example, a token "abc" is sent as "Bearer abc".
                                api.getMobileState("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<MobileState>() {
                                    @Override
                                    public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                                        try {
                                            // A 2xx response with an empty body goes down the same
                                            // UnAuthorized path as a failed status.
                                            if (response.isSuccessful() && response.body() != null) {
                                                final MobileState responseForMapIntent = response.body();

                                                //// Assign the reponse body data
                                                ApplicationClass.mobileState = response.body();
                                                Driver driver = response.body().getDriver();
                                                CurrentShift shift = response.body().getCurrentShift();

                                                //Save in App's instance for access across the app internally
                                                ApplicationClass.getInstance().setDriver(driver);
                                                ApplicationClass.mobileState.setCurrentShift(shift);

                                                // Save only username & password in preferences
                                                if (SharedPrefUtils.getStringPref(getApplicationContext(), "username") == null && SharedPrefUtils.getStringPref(getApplicationContext(), "password") == null) {
                                                    SharedPrefUtils.setStringPref(getApplicationContext(), "username", user.getUsername());
                                                    SharedPrefUtils.setStringPref(getApplicationContext(), "password", user.getPassword());
                                                }

                                                //Initialize UI Broadcast Receiver for Notifications SetUP
                                                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                                                    @Override
                                                    public void onReceive(Context context, Intent intent) {
                                                        SharedPreferences sharedPreferences =
                                                                PreferenceManager.getDefaultSharedPreferences(context);
                                                        boolean sentToken = sharedPreferences
                                                                .getBoolean("sentTokenToServer", false);
                                                        // On success, the MobileState fetched earlier is
                                                        // forwarded so that HomeActivity gets the driver
                                                        // status. On failure, the message arrives in
                                                        // LoginActivity under the "eDesc" key and is shown
                                                        // as a Signin Error alert.
                                                        if (sentToken) {
                                                            //Success
                                                            goHomeActivity(responseForMapIntent);
                                                        } else {
                                                            //Failure
                                                            goLoginActivity("eDesc", "Device notification registration failed. Please try again.");

                                                        }
                                                    }
                                                };
                                                // The receiver is registered before the service is
                                                // started, so a broadcast sent as soon as
                                                // registration finishes is already heard.
                                                registerReceiver();
                                                startGCMRegistrationService(); //Notification Registration
                                            } else {
                                                //UnAuthorized
                                                response.body();
                                                goLoginActivity("UnAuthorized", "This account is not recognised as a valid Account to access further Information");
                                            }
                                        } catch (Exception ex) {
                                            ApplicationClass.handleException(ex);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MobileState> call, Throwable t) {
                                        //UnAuthorized
                                        if (t != null)
                                            t.getMessage();
                                        // A transport or parsing failure of the mobile-state call
                                        // shows the same UnAuthorized message as a rejected
                                        // account.
                                        goLoginActivity("UnAuthorized", "This account is not recognised as a valid Account to access further Information");

                                    }
                                });
                            } else {
                                goLoginActivity("UnAuthorized", "This account is not recognised as a valid Driver Account");
                            }
                        } else {
                            // Login rejected, read the error description from the body
                            try {
                                // The error body is parsed as JSON into LoginError and its
                                // description is passed on; if the body is missing or cannot be
                                // parsed, the catch below falls back to the generic message.
                                Gson gson = new Gson();
                                response.errorBody().contentType();
                                LoginError error = gson.fromJson(response.errorBody().string(), LoginError.class);
                                if (error != null) {
                                    goLoginActivity(error.getErrorDescription());
                                } else {
                                    goLoginActivity(null);
                                }
                            } catch (Exception e) {
                                goLoginActivity(null);
                                ApplicationClass.handleException(e);
                            }
                        }
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }

                @Override
                public void onFailure(Call<LoginSuccess> call, Throwable t) {
                    // Any transport failure, such as no connection or a timeout, ends in
                    // goLoginActivity with an empty string, which selects the generic retry
                    // message.
                    try {
                        if (t instanceof HttpException) {
                            System.out.println(t.getStackTrace());
                        }
                        if (t != null)
                            t.getMessage();
                        //Unable to contact the signin servers
                        goLoginActivity("");
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Go to Login Activity with some error message
     */
    private void goLoginActivity(String errorDesc) {
        try {
            // Null and "" both take the second branch; for example, goLoginActivity("") shows the
            // fixed "There was an error..." text. Both branches finish this activity, so pressing
            // back does not return to the spinner.
            if (errorDesc != null && !errorDesc.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("eDesc", errorDesc);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("eDesc", "There was an error while trying to log you in. You will have to enter your login details again.");
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Go to Login Activity with some error message
     */
    private void goLoginActivity(String errorName, String errorDesc) {
        // The first argument is the extra's key, not its value: LoginActivity reads only "eDesc"
        // and "UnAuthorized", so any other key would show no alert.
        try {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra(errorName, errorDesc);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Go to the Home activity for a driver for Availablity, etc.
     */
    public void goHomeActivity(MobileState responseForMapIntent) {
        try {
            final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // CLEAR_TOP removes activities above an existing HomeActivity instance in the task
            // instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // getDriver() must be non-null here; a null driver throws, the exception is caught
            // below, and this screen stays open without navigating.
            bundle.putString("DriverStatus", responseForMapIntent.getDriver().getDriverStatus());
            // "activity" and "BookingOfferId" pass through unchanged from the intent that
            // LoginActivity built out of its own launching intent; either may be null.
            bundle.putString("activity", getIntent().getStringExtra("activity"));
            bundle.putString("BookingOfferId", getIntent().getStringExtra("BookingOfferId"));
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Start the GCM Registration AND the ID generation service.
     */
    public void startGCMRegistrationService() {
        try {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    ///Google Play Services check
    private boolean checkPlayServices() {
        // Starts as true, so an exception thrown during the check is passed to handleException and
        // sign-in goes ahead as if Play Services were present.
        boolean status = true;
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                // A resolvable error shows the Play Services dialog and keeps the activity open,
                // while an unresolvable one closes it; in both cases false is returned, so sign-in
                // does not start.
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    finish();
                }
                status = false;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return status;
    }

    ///Broadcaster
    private void registerReceiver() {
        try {
            if (!isReceiverRegistered) {
                LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));
                isReceiverRegistered = true;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onPause() {
        try {
            // Runs on every pause, even before the receiver exists; resetting the flag lets
            // registerReceiver add it again.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            isReceiverRegistered = false;
            super.onPause();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A receiver registered after onPause (the answer came late) is released here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Called after unregistering because it nulls the receiver reference that
        // unregisterReceiver needs.
        clearMemory();
    }

    private void clearMemory() {
        mRegistrationBroadcastReceiver = null;
        instance = null;
        user = null;
    }

}
