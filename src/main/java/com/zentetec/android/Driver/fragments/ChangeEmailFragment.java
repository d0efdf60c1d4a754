/*
 * Lets the driver change the notification email. onCreateView fills the field with the stored
 * email and wires the submit button to changeEmail. changeEmail checks the text against the
 * platform email pattern, shows a progress HUD and posts an OnProfileEmailChangeStart event with
 * the email and the driver id. The profile handler and this fragment stay registered on the event
 * bus from onStart to onStop. The answer arrives as OnProfileEmailUpdateDone, which stores the new
 * email in the mobile state and pops back, or as OnProfileEmailUpdateError, which shows a failure
 * alert.
 */
package com.zentetec.android.Driver.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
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
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Changes the driver's notification email. Opened from the profile screen; on success the new
 * email is kept in the mobile state and the screen goes back to the profile.
 */
public class ChangeEmailFragment extends Fragment {

    EditText emailField;
    KProgressHUD progressLayout;
    /**
     * Created in onCreate; it is attached to the bus in onStart and detached in onStop, paired
     * with this fragment's own registration.
     */
    RetrofitProfileHandler retrofitProfileHandler;

    public static ChangeEmailFragment newInstance() {
        return new ChangeEmailFragment();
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
            View view = inflater.inflate(R.layout.fragment_change_email, container, false);
            // Builds the HUD once with the view, so changeEmail and the result handlers only need
            // to show and dismiss it.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            emailField = (EditText) view.findViewById(R.id.change_email_field);
            // Prefills the field with the email held in the mobile state.
            emailField.setText(ApplicationClass.mobileState.driver.getEmail());

            Button submit = (Button) view.findViewById(R.id.change_email_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeEmail();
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
            // The toolbar title lives in the host activity, so it is looked up there once the
            // activity exists.
            TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            title.setText("Change Email");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void changeEmail() {
        try {
            // Trims before validating so leading or trailing spaces do not fail the pattern.
            String email = emailField.getText().toString().trim();
            // An empty field or text such as "name@" fails Patterns.EMAIL_ADDRESS, which shows a
            // warning and sends nothing.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                SweetAlertUtils.showAlert(getActivity(), "Invalid Email", "Please enter a valid email address.", "Close", SweetAlertUtils.AlertType.WARN, null);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("Id", ApplicationClass.mobileState.driver.getId());
            // The HUD is shown before posting; both result handlers and onStop dismiss it.
            progressLayout.show();
            GreenBusProvider.post(new ProfileNetworkEvent.OnProfileEmailChangeStart(params));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onEmailUpdateDone(ProfileNetworkEvent.OnProfileEmailUpdateDone event) {
        try {
            progressLayout.dismiss();
            // Stores the field's trimmed text as the driver's email. The mobile state changes only
            // after success is reported.
            ApplicationClass.mobileState.driver.email = emailField.getText().toString().trim();
            SweetAlertUtils.showAlert(getActivity(), "Email Updated", "Your notification email has been changed.", "Close", SweetAlertUtils.AlertType.SUCCESS, new Closure() {
                @Override
                public void exec() {
                    // The back stack is popped only when the alert's closure runs, after the user
                    // closes it.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onEmailUpdateError(ProfileNetworkEvent.OnProfileEmailUpdateError event) {
        try {
            progressLayout.dismiss();
            // The error event's content is not read; every failure shows the same message, and the
            // field keeps the typed text.
            SweetAlertUtils.showAlert(getActivity(), "Unable to update", "Something went wrong. Please check your internet connection and try again", "Close", SweetAlertUtils.AlertType.FAIL, null);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the profile handler before the fragment, so the handler is on the bus before a
        // submit can post the start event.
        retrofitProfileHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // Once unregistered, this fragment receives no result events. Dismissing the HUD
            // afterwards keeps it from staying on screen while a request is still pending.
            GreenBusProvider.unregister(this);
            retrofitProfileHandler.unregisterFromBus();
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
