/*
 * Lets the driver set a new password entered twice. changePassword checks both fields with
 * ValidationUtils and requires them to be equal. It then shows a progress HUD and posts
 * OnProfilePasswordUpdateStart with both values and the driver id. The profile handler and this
 * fragment stay on the event bus from onStart to onStop. OnProfilePassowordUpdateDone saves the
 * new password in shared preferences and pops back once the success alert is closed, while
 * OnProfilePasswordUpdateError only shows a failure alert.
 */
package com.zentetec.android.Driver.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.events.ProfileNetworkEvent;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitProfileHandler;
import com.zentetec.android.Driver.utils.SharedPrefUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;
import com.zentetec.android.Driver.utils.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Changes the driver's password. Opened from the profile screen; on success the screen goes back
 * to the profile.
 */
public class ChangePasswordFragment extends Fragment {

    EditText newPasswordField, confirmPasswordField;
    KProgressHUD progressLayout;
    /**
     * The fragment's own handler instance, attached to the bus in onStart and detached in onStop
     * together with this fragment.
     */
    RetrofitProfileHandler retrofitProfileHandler;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitProfileHandler = new RetrofitProfileHandler();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_change_password, container, false);
            // Created once per view, so the submit path and the result handlers share one HUD to
            // show and dismiss.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            newPasswordField = (EditText) view.findViewById(R.id.new_password_field);
            confirmPasswordField = (EditText) view.findViewById(R.id.confirm_password_field);

            Button submit = (Button) view.findViewById(R.id.change_password_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePassword();
                }
            });
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            // When inflation or setup throws, the fragment gets no view; the exception has already
            // gone to handleException.
            return null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // The toolbar title belongs to the host activity, so it is set only once the activity
            // exists.
            TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            title.setText("Change Password");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void changePassword() {
        try {
            // The passwords are read untrimmed, so spaces count as characters and must match in
            // both fields.
            String newPassword = newPasswordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            // Each field is checked on its own first; either one failing shows the same warning
            // and sends nothing. A mismatch is reported only when both fields pass this check.
            if (!ValidationUtils.validatePassword(newPassword) || !ValidationUtils.validatePassword(confirmPassword)) {
                SweetAlertUtils.showAlert(getActivity(), "Password Required", "Please enter the new password twice.", "Close", SweetAlertUtils.AlertType.WARN, null);
                return;
            }
            // String.equals compares exactly, including case and spaces: "abc1" and "Abc1" are
            // rejected here.
            if (!newPassword.equals(confirmPassword)) {
                SweetAlertUtils.showAlert(getActivity(), "Passwords do not match", "Please enter the same password twice.", "Close", SweetAlertUtils.AlertType.WARN, null);
                return;
            }
            // Both values are sent even though they are equal at this point, together with the
            // driver id from the mobile state.
            Map<String, String> params = new HashMap<>();
            params.put("NewPassword", newPassword);
            params.put("ConfirmPassword", confirmPassword);
            params.put("Id", ApplicationClass.mobileState.driver.getId());
            // Shown before posting; the result handlers and onStop dismiss it.
            progressLayout.show();
            GreenBusProvider.post(new ProfileNetworkEvent.OnProfilePasswordUpdateStart(params));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onPasswordUpdateDone(ProfileNetworkEvent.OnProfilePassowordUpdateDone event) {
        try {
            progressLayout.dismiss();
            // Saves the field's current text under the "password" key, and only after the server
            // reports success.
            SharedPrefUtils.setStringPref(getActivity().getApplicationContext(), "password", newPasswordField.getText().toString());
            SweetAlertUtils.showAlert(getActivity(), "Password Updated", "Your password has been changed.", "Close", SweetAlertUtils.AlertType.SUCCESS, new Closure() {
                @Override
                public void exec() {
                    // Back navigation waits until the user closes the success alert.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onPasswordUpdateError(ProfileNetworkEvent.OnProfilePasswordUpdateError event) {
        try {
            progressLayout.dismiss();
            // The error event's content is not read; every failure shows the same connectivity
            // message and leaves both fields as typed.
            SweetAlertUtils.showAlert(getActivity(), "Unable to update", "Something went wrong. Please check your internet connection and try again", "Close", SweetAlertUtils.AlertType.FAIL, null);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler is registered first, so it is on the bus before any submit can post.
        retrofitProfileHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // After this the fragment receives no results, and the HUD is dismissed so a pending
            // request does not leave it showing.
            GreenBusProvider.unregister(this);
            retrofitProfileHandler.unregisterFromBus();
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
