/*
 * Lets a driver enter credentials, shows why an earlier sign-in attempt failed, and passes valid
 * credentials to LoadingActivity, which performs the server login. onCreate picks a single alert
 * from the "eDesc" or "UnAuthorized" extras or from the network state. Otherwise it requires
 * automatic device time and, if credentials are saved in preferences, forwards them without any
 * user input. The layout is data-bound to a LoginDetails object, which validateSignin reads when
 * the sign-in button is pressed. A layout listener hides the header while the soft keyboard is
 * open, and the date-settings dialog is cached in a field and dropped on pause.
 */
package com.zentetec.android.Driver.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.databinding.ActivityLoginBinding;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.LoginDetails;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.SharedPrefUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;
import com.zentetec.android.Driver.utils.ValidationUtils;

/**
 * This activity is responsible for SignIn of the driver.
 */
public class LoginActivity extends AppCompatActivity {

    Button mSigninButton;
    /**
     * Created in setupBinding and handed to the layout binding; checkPrefForUserDetails and
     * validateSignin read it, so setupBinding must run before either.
     */
    LoginDetails loginDetails = null;
    @BindView(R.id.username_field)
    EditText mUsername;
    @BindView(R.id.password_field)
    EditText mPassword;
    static Context instance;
    ImageView screenBackgroundImage;
    /**
     * Cached date/time warning, reused while it is non-null; onPause and onDestroy clear it so it
     * is rebuilt the next time it is needed.
     */
    AwesomeSuccessDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_login);
            String errorDesc = getIntent().getStringExtra("eDesc");
            String UnAuthorized = getIntent().getStringExtra("UnAuthorized");
            // Only this branch calls SharedPrefUtils.removePref; the other alert branches leave
            // whatever is saved, and none of the alert branches attempts automatic sign-in.
            if (errorDesc != null && errorDesc.contains("Invalid credentials")) {
                SharedPrefUtils.removePref(this);
                SweetAlertUtils.showAlert(this, "Oops", "Seems like your login password has changed after last login.Please Signin with new password ", "OK", SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });

            } else if (errorDesc != null && !errorDesc.contains("Invalid credentials")) {
                SweetAlertUtils.showAlert(this, "Signin Error", errorDesc, "Done", SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            } else if (UnAuthorized != null) {
                // Reached only when there is no "eDesc" extra, so the "UnAuthorized" key is
                // checked second.
                SweetAlertUtils.showAlert(this, "UnAuthorized", UnAuthorized, "OK", SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            } else if (!ApplicationClass.hasNetwork()) {
                SweetAlertUtils.showAlert(this, "No Internet Connection", "Please switch on your internet connection to start using application", "OK", SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            } else {
                setupBinding();
                // Automatic sign-in from saved credentials happens only when device time is
                // automatic; otherwise the settings dialog is shown and nothing is forwarded.
                if (!CommonUtils.isTimeAutomatic(this)) {
                    if (dialog == null) {
                        dialog = SweetAlertUtils.getActionableAlerts(this, "Date/Time Settings InCorrect ", "Please change the Date/Time to Automatic.You will be taken to Settings on pressing Confirm", "Confirm", "Cancel", SweetAlertUtils.AlertType.WARN, new Closure() {
                            @Override
                            public void exec() {
                                try {
                                    startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                } catch (Exception ex) {
                                    ApplicationClass.handleException(ex);
                                }
                            }
                        }, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                        dialog.show();
                    } else {
                        dialog.show();
                    }
                } else {
                    // Relies on the LoginDetails that setupBinding created just above.
                    checkPrefForUserDetails();
                }
            }
            // Runs on every path, so after the else branch the layout is inflated a second time
            // and loginDetails is replaced with a new object. Because this call replaces the
            // content view, the root lookup and ButterKnife.bind below must come after it to reach
            // the views actually on screen.
            setupBinding();
            final View activityRootView = findViewById(R.id.root_login);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                Rect r = new Rect();
                                activityRootView.getWindowVisibleDisplayFrame(r);
                                int screenHeight = activityRootView.getRootView().getHeight();

                                // r.bottom is the position above soft keypad or device button.
                                // if keypad is shown, the r.bottom is smaller than that before.
                                int keypadHeight = screenHeight - r.bottom;

                                // For example, a root view 2000 px tall with r.bottom at 1100
                                // gives 900 > 300, so the header hides; a 120 px navigation bar
                                // alone gives 120 < 300, so the header stays visible.
                                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                                    // keyboard is opened
                                    findViewById(R.id.login_header).setVisibility(View.GONE);
                                } else {
                                    // keyboard is closed
                                    findViewById(R.id.login_header).setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                ApplicationClass.handleException(ex);
                            }
                        }
                    });
            // Binds mUsername, mPassword and the three click handlers to the final layout; binding
            // before setupBinding would attach them to views that are later replaced.
            ButterKnife.bind(this);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void setupBinding() {
        try {
            // Inflates the layout again and sets it as the content view, so views found before
            // this call are no longer displayed; each call gives the binding a new LoginDetails.
            ActivityLoginBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
            loginDetails = new LoginDetails();
            binding.setUser(loginDetails);
            mSigninButton = (Button) findViewById(R.id.signin);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Check if valid details stored, move to loading screen
     */
    public void checkPrefForUserDetails() {
        try {
            // Resume from saved state
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "username") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "password") != null) {
                loginDetails.setUsername(SharedPrefUtils.getStringPref(getApplicationContext(), "username"));
                loginDetails.setPassword(SharedPrefUtils.getStringPref(getApplicationContext(), "password"));
                // Start LoadingActivity, passing forward usernanme/password.
                goToLoadingScreen();
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Go to the loading screen
     */
    public void goToLoadingScreen() {
        try {
            // Start LoadingActivity, passing forward usernanme/password.
            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            Bundle b = new Bundle();
            // LoadingActivity reads the credentials under "User" and passes "activity" and
            // "BookingOfferId" on to HomeActivity. This screen finishes right away; on a failure,
            // LoadingActivity starts a new LoginActivity.
            b.putParcelable("User", loginDetails);
            b.putString("activity", getIntent().getStringExtra("activity"));
            b.putString("BookingOfferId", getIntent().getStringExtra("BookingOfferId"));
            intent.putExtras(b);
            startActivityForResult(intent, 22);
            finish();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Validate for full correct entry upon login button authenticate click
     */
    @OnClick(R.id.signin)
    public void validateSignin() {
        try {
            // Branches are tested in order and the first match wins. Valid fields with no network
            // show the connection alert whatever the time setting. A blank username with a valid
            // password skips the "both" branch and the password branch and reaches the username
            // alert. Valid fields with a network present and manual time fall through to the
            // date/time dialog.
            if (ValidationUtils.validateUsername(loginDetails.getUsername()) && ValidationUtils.validatePassword(loginDetails.getPassword()) && ApplicationClass.hasNetwork() && CommonUtils.isTimeAutomatic(this)) {
                goToLoadingScreen();
            } else if (ValidationUtils.validateUsername(loginDetails.getUsername()) && ValidationUtils.validatePassword(loginDetails.getPassword()) && !ApplicationClass.hasNetwork()) {

                SweetAlertUtils.showAlert(this, "No Internet Connection", "Please switch on your internet connection to start using application", "OK", SweetAlertUtils.AlertType.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });

            } else if (!ValidationUtils.validateUsername(loginDetails.getUsername()) && !ValidationUtils.validatePassword(loginDetails.getPassword())) {
                SweetAlertUtils.showAlert(this, "Signin Error", "Please enter your Username & Password", "OK", SweetAlertUtils.AlertType.WARN, new Closure() {

                    @Override
                    public void exec() {

                    }
                });
            } else if (!ValidationUtils.validatePassword(loginDetails.getPassword())) {
                SweetAlertUtils.showAlert(this, "Signin Error", "Please Enter a Valid Password", "OK", SweetAlertUtils.AlertType.WARN, new Closure() {

                    @Override
                    public void exec() {

                    }
                });
            } else if (!ValidationUtils.validateUsername(loginDetails.getUsername())) {
                SweetAlertUtils.showAlert(this, "Signin Error", "Please Enter a your Username", "OK", SweetAlertUtils.AlertType.WARN, new Closure() {

                    @Override
                    public void exec() {

                    }
                });
            } else if (!CommonUtils.isTimeAutomatic(this)) {
                // The same cached dialog as in onCreate; Confirm opens the system date settings
                // and Cancel only closes it.
                if (dialog == null) {
                    dialog = SweetAlertUtils.getActionableAlerts(this, "Date/Time Settings InCorrect ", "Please change the Date/Time to Automatic.You will be taken to Settings on pressing Confirm", "Confirm", "Cancel", SweetAlertUtils.AlertType.WARN, new Closure() {
                        @Override
                        public void exec() {
                            try {
                                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            } catch (Exception ex) {
                                ApplicationClass.handleException(ex);
                            }
                        }
                    }, new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                    dialog.show();
                } else {
                    dialog.show();
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @OnClick(R.id.register_as_a_driver)
    public void openRegisterDriverWebView() {
        WebActivity.open(this, "register");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @OnClick(R.id.available_rentals)
    public void openAvailableRentals() {
        WebActivity.open(this, "rentals");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the dialog here means the next time check builds a new one.
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
        clearMemory();
    }

    /**
     * Nulls the static instance set in onCreate along with the view references; loginDetails is
     * not touched.
     */
    private void clearMemory() {
        mUsername = null;
        mPassword = null;
        mSigninButton = null;
        instance = null;
    }

}
