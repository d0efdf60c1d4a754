/*
 * Shows the signed-in driver's profile screen. It binds the driver held in
 * ApplicationClass.mobileState to the layout and sends taps on its rows to other screens or to
 * sign-out. onCreateView inflates the binding and calls setupViews, which makes the fragment the
 * click listener for each row, and onClick then acts on the tapped view's id. Sign-out is a bus
 * round trip: confirming posts an unregister-device start event, and the two @Subscribe methods
 * handle the done or error event that follows. Those handlers receive events only between onStart
 * and onStop, when registerBus and unRegisterBus add and remove the fragment and its
 * RetrofitStatusHandler.
 */
package com.zentetec.android.Driver.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.CustomMediaMessagesActivity;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.LoginActivity;
import com.zentetec.android.Driver.databinding.FragmentProfileBinding;
import com.zentetec.android.Driver.events.LoginNetworkEvents;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.Driver;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitStatusHandler;
import com.zentetec.android.Driver.utils.CommonUtils;
import com.zentetec.android.Driver.utils.SharedPrefUtils;
import com.zentetec.android.Driver.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    FragmentProfileBinding profileBinding;
    ImageView backgroundImageview;
    CircleImageView profileUserAvatar;
    /**
     * Progress wheel created in onActivityCreated and shown when sign-out is confirmed. Either
     * unregister result dismisses it, and so do onStop and onDestroy.
     */
    KProgressHUD progressLayout;
    /**
     * Confirmation dialog built on the first sign-out tap and reused by later taps. onDestroy
     * hides it and drops the reference.
     */
    AwesomeSuccessDialog dialog;
    ConstraintLayout editMailView;
    ConstraintLayout changePasswordView;
    ConstraintLayout manageVehicleView;
    ConstraintLayout helpSupportView;
    ConstraintLayout aboutView;
    ConstraintLayout profileFragmentRoot;
    Button signoutBtn;
    /**
     * Email captured when the view is created and cleared in clearMemory.
     */
    String oldEmail;
    Button customerSupportDialogScreen;
    /**
     * Created lazily by registerBus and kept across start and stop cycles until clearMemory
     * unregisters it and drops it.
     */
    RetrofitStatusHandler retrofitStatusHandler;
    Driver mDriver;

    /**
     * Takes no arguments, because the fragment reads all its data from
     * ApplicationClass.mobileState.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The binding's root becomes the fragment's view, and every findViewById below
            // searches within it.
            profileBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
            // Reads the driver once per view creation, so the bound data shows the driver as it is
            // at that moment. A null driver throws on the next line, and the catch then makes the
            // method return null.
            mDriver = ApplicationClass.mobileState.driver;
            oldEmail = mDriver.getEmail();
            View view = profileBinding.getRoot();
            profileUserAvatar = view.findViewById(R.id.profileUserAvatar);
            backgroundImageview = view.findViewById(R.id.view13);
            Picasso.with(getActivity()).load(R.drawable.driverprofilebackground).fit().into(backgroundImageview);

            profileUserAvatar = view.findViewById(R.id.profileUserAvatar);

            StateListDrawable drawable = (StateListDrawable) getActivity().getResources().getDrawable(R.drawable.layered_profile_onbreak);

            // Picasso loads the avatar from the driver's profile image source into the circular
            // view.
            Picasso.with(getActivity()).load(mDriver.getProfileImage()).into(profileUserAvatar);

            profileBinding.setDriverProfile(mDriver);
            // When the driver has no current vehicle, the layout gets a placeholder text instead
            // of a vehicle name.
            if (mDriver.currentVehicle != null) {
                profileBinding.setCurrentVehicleName(mDriver.currentVehicle.getNameForCurrentVehicle());
            } else {
                profileBinding.setCurrentVehicleName("No Current Vehicle");
            }

            setupViews(view);
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    /**
     * Each clickable row and button uses this fragment as its listener, so onClick needs a case
     * for every id registered here. The catch covers the whole body, so a view missing from the
     * layout throws and skips every registration after it.
     */
    private void setupViews(View view) {
        try {
            signoutBtn = view.findViewById(R.id.signout);
            customerSupportDialogScreen = view.findViewById(R.id.customerSupport);
            signoutBtn.setOnClickListener(this);
            customerSupportDialogScreen.setOnClickListener(this);
            editMailView = view.findViewById(R.id.editNotificationMailView);
            editMailView.setOnClickListener(this);
            changePasswordView = view.findViewById(R.id.changePasswordView);
            changePasswordView.setOnClickListener(this);
            manageVehicleView = view.findViewById(R.id.manageVehicleView);
            manageVehicleView.setOnClickListener(this);
            helpSupportView = view.findViewById(R.id.helpsupportView);
            helpSupportView.setOnClickListener(this);
            profileFragmentRoot = view.findViewById(R.id.profile_fragment_root);
            aboutView = view.findViewById(R.id.aboutView);
            aboutView.setOnClickListener(this);

            TextView appVersionName = view.findViewById(R.id.app_version_name);
            // Shows the fixed string from getVersionName with a leading v, which gives "v1.0.0".
            appVersionName.setText("v" + getVersionName());
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private Map<String, String> profileOptions() {
        try {
            Map queryParam = new HashMap<String, String>();
            queryParam.put("$filter", "Id" + " eq " + "guid'" + ApplicationClass.mobileState.driver);
            queryParam.put("$expand", "");
            return queryParam;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    /**
     * Runs after the host activity's views exist, so it can reach the activity's toolbar. It
     * creates the progress wheel, sets the toolbar title and adjusts the chat and dashboard
     * controls.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            FragmentActivity parentActivity = getActivity();
            TextView fragTitle = parentActivity.findViewById(R.id.toolbar_title);
            fragTitle.setText("Profile");
            Button btnChatIcon = parentActivity.findViewById(R.id.btn_chat_tb);
            View chatLayout = parentActivity.findViewById(R.id.chat_layout);
            View dashboardIcon = parentActivity.findViewById(R.id.btn_dashboard_tb);
            // Both views are hidden only when both are visible. If either one is already hidden,
            // neither is changed.
            if (chatLayout.getVisibility() == View.VISIBLE && dashboardIcon.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                dashboardIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Clears stored preferences through SharedPrefUtils and opens LoginActivity. It does not
     * finish the host itself; OnUnRegiterDeviceDone does that right after calling it.
     */
    public void driverSignout() {
        try {
            SharedPrefUtils.removePref(getActivity());
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The customer support button and the help and support row both open
            // CustomMediaMessagesActivity. The other rows add a fragment under a fixed tag through
            // CommonUtils.showFragmentByAddingTOBS.
            switch (v.getId()) {
                case R.id.signout:
                    // Any status other than exactly "Offline" blocks sign-out with a warning whose
                    // close action does nothing.
                    if (!ApplicationClass.mobileState.driver.driverStatus.equals("Offline")) {
                        SweetAlertUtils.showAlert(getActivity(), "You can't logout whilst on shift", "", "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                    } else if (ApplicationClass.mobileState.driver.driverStatus.equals("OnJob")) {
                        SweetAlertUtils.showAlert(getActivity(), "You can't logout while onJob", "", "Close", SweetAlertUtils.AlertType.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                    } else if (dialog == null) {
                        // The confirmation dialog is built once, and later taps reuse it through
                        // the final else branch.
                        dialog = SweetAlertUtils.getActionableAlerts(getActivity(), "Are you sure?", "You will be logged out of the app.", "Confirm", "Cancel", SweetAlertUtils.AlertType.WARN, new Closure() {
                            @Override
                            public void exec() {
                                try {
                                    // Confirming shows the progress wheel and posts the unregister
                                    // start event. The sign-out itself waits for
                                    // OnUnRegiterDeviceDone.
                                    progressLayout.show();
                                    GreenBusProvider.post(new LoginNetworkEvents.OnUnRegisterDeviceStart(null));
                                } catch (Exception e) {
                                    ApplicationClass.handleException(e);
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
                    break;
                case R.id.customerSupport:
                    CustomMediaMessagesActivity.open(getContext());
                    break;
                case R.id.editNotificationMailView:
                    CommonUtils.showFragmentByAddingTOBS(ChangeEmailFragment.newInstance(), "changeEmailFrag", getActivity());
                    break;
                case R.id.changePasswordView:
                    CommonUtils.showFragmentByAddingTOBS(ChangePasswordFragment.newInstance(), "changePasswordFrag", getActivity());
                    break;
                case R.id.helpsupportView:
                    CustomMediaMessagesActivity.open(getContext());
                    break;
                case R.id.manageVehicleView:
                    CommonUtils.showFragmentByAddingTOBS(VehicleDetailsFragment.newInstance(), "manageVehicles", getActivity());
                    break;
                case R.id.aboutView:
                    CommonUtils.showFragmentByAddingTOBS(AboutWebViewFragment.newInstance(), "aboutWebView", getActivity());
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Handles a successful device unregistration. It dismisses the wheel, asks the host to remove
     * location updates for fragments, clears preferences, opens login and then finishes the host.
     * The cast requires the host to be a HomeActivity.
     */
    @Subscribe
    public void OnUnRegiterDeviceDone(LoginNetworkEvents.OnUnRegiterDeviceDone event) {
        progressLayout.dismiss();
        ((HomeActivity) getActivity()).removeLocUpForFragment();
        driverSignout();
        getActivity().finish();
    }

    /**
     * On failure the driver stays signed in. The wheel is dismissed and a warning asks them to
     * retry, with no close action.
     */
    @Subscribe
    public void OnUnRegisterDeviceError(LoginNetworkEvents.OnUnRegisterDeviceError event) {
        progressLayout.dismiss();
        SweetAlertUtils.showAlert(getActivity(), "Something went wrong", "Please check your internet and try again.", "Close", SweetAlertUtils.AlertType.WARN, null);
    }

    private Map<String, String> buildQueryParams() {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("Id", mDriver.getId());
        queryParams.put("email", mDriver.getEmail());
        return queryParams;
    }

    /**
     * Returns a fixed string, which is what the profile's version label shows.
     */
    public String getVersionName() {
        return "1.0.0";
    }

    /**
     * Drops the references to views, the binding and the driver. It also unregisters the status
     * handler if it still exists, so the destroyed fragment keeps nothing from its view or driver.
     */
    private void clearMemory() {
        signoutBtn = null;
        oldEmail = null;
        customerSupportDialogScreen = null;
        if (retrofitStatusHandler != null) {
            retrofitStatusHandler.unregisterFromBus();
            retrofitStatusHandler = null;
        }
        mDriver = null;
        profileUserAvatar = null;
        profileBinding = null;
        editMailView = null;
        changePasswordView = null;
        manageVehicleView = null;
        helpSupportView = null;
        aboutView = null;
    }

    /**
     * Bus registration is tied to the started state, so sign-out results posted while the fragment
     * is stopped are not delivered to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBus();
    }

    /**
     * Unregisters from the bus and dismisses any wheel that is still showing, so it does not
     * outlive the visible screen.
     */
    @Override
    public void onStop() {
        try {
            super.onStop();
            unRegisterBus();
            if (progressLayout != null) {
                progressLayout.dismiss();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Hides and drops the dialog and the wheel before clearMemory releases the rest.
     * progressLayout is only created in onActivityCreated, hence the null check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
        if (progressLayout != null) {
            progressLayout.dismiss();
            progressLayout = null;
        }
        clearMemory();
    }

    /**
     * Creates the handler only on the first start and reuses it afterwards. Both the handler and
     * the fragment are registered on every start.
     */
    public void registerBus() {
        if (retrofitStatusHandler == null) {
            retrofitStatusHandler = new RetrofitStatusHandler();
        }
        retrofitStatusHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    /**
     * Relies on registerBus having run in onStart, which leaves retrofitStatusHandler set.
     */
    public void unRegisterBus() {
        GreenBusProvider.unregister(this);
        retrofitStatusHandler.unregisterFromBus();
    }
}
