/*
 * Lists the driver's vehicles and lets the driver choose the vehicle for the next shift, talking
 * to the network layer only through events on a shared bus. onStart puts this fragment and a
 * RetrofitProfileHandler on the bus and posts a vehicle fetch; the fetch result refills
 * mVehicleList, which is the same list the adapter shows. A row tap checks the driver status in
 * the application-wide mobile state and, when the change is allowed, shows a confirm dialog that
 * posts an update for the row held in tappedPosition. The update result writes the new current
 * vehicle id and Vehicle into that shared state and redraws the list. onStop takes both listeners
 * off the bus again.
 */
package com.zentetec.android.Driver.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.adapters.VehicleRecyclerAdapter;
import com.zentetec.android.Driver.events.ProfileNetworkEvent;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.models.MobileState;
import com.zentetec.android.Driver.models.Vehicle;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitProfileHandler;
import com.zentetec.android.Driver.utils.RecyclerComponents.DividerItemDecorator;
import com.zentetec.android.Driver.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class VehicleDetailsFragment extends Fragment implements View.OnClickListener {

    RecyclerView mvehicleRecyclerView;
    LinearLayoutManager mVehcileLayoutManager;
    VehicleRecyclerAdapter mVehicleRecyclerAdapter;
    /**
     * Created once in onCreate and handed to the adapter as the same instance, so it is only ever
     * cleared and refilled in place; tappedPosition indexes into it.
     */
    private ArrayList<Vehicle> mVehicleList;
    RetrofitProfileHandler retrofitProfileHandler;
    KProgressHUD progressLayout;
    AwesomeSuccessDialog dialog;
    /** The row last tapped; the reused confirm dialog sends this one. */
    private int tappedPosition;
    /**
     * Reference copied from ApplicationClass.mobileState by checkMobileState; stays null when that
     * was null, and buildQueryParams reads the driver id from it.
     */
    MobileState mobileState;
    public VehicleDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with an empty argument bundle, or null after reporting the exception if
     * building it throws.
     */
    public static VehicleDetailsFragment newInstance() {
        VehicleDetailsFragment fragment = null;
        try {
            fragment = new VehicleDetailsFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);

        }catch (Exception e){
            ApplicationClass.handleException(e);
            return null;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Runs before the handler and list are created; when no session state exists it only
            // shows the relogin alert, and the fields below are still set.
            checkMobileState();
            retrofitProfileHandler=new RetrofitProfileHandler();
            // Must exist before onCreateView, which passes this exact object to the adapter.
            mVehicleList = new ArrayList<>();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        try{
            // Registered here and again in onStart, so the handler is on the bus before onStart
            // posts the vehicle fetch. onStop removes it again.
            retrofitProfileHandler.registerToBus();

            view=inflater.inflate(R.layout.fragment_vehicle_details, container, false);
            // Built here but not shown; onStart and the confirm action show it, and the done and
            // error handlers dismiss it.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);

            setupVehicleRecyclerview(view);

        }catch (Exception e){
            ApplicationClass.handleException(e);
            // A null view is returned after any failure, so the fragment shows no content.
            view = null;
        }
        return view;
    }

    public void setupVehicleRecyclerview(View v){
        try {


            mvehicleRecyclerView = (RecyclerView) v.findViewById(R.id.vehicleDetailRecycler);
            mvehicleRecyclerView.setHasFixedSize(true);

            mVehcileLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mvehicleRecyclerView.setLayoutManager(mVehcileLayoutManager);

            // The adapter gets mVehicleList itself, so changes made to the list by the fetch
            // handler are what it draws after a notify.
            mVehicleRecyclerAdapter = new VehicleRecyclerAdapter(mVehicleList, getActivity());
            mvehicleRecyclerView.setAdapter(mVehicleRecyclerAdapter);

            mvehicleRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mvehicleRecyclerView.addItemDecoration(new DividerItemDecorator(getActivity(), LinearLayoutManager.VERTICAL));
            mvehicleRecyclerView.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(), mvehicleRecyclerView, new HistoryRecyclerTouchListners.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    try {
                        // Saved before the status checks because the confirm closure is created
                        // only on the first allowed tap and reads this field at confirm time, not
                        // the position captured then: tap row 0, cancel, tap row 2, confirm, and
                        // item 2 is sent.
                        tappedPosition = position;
                        // driver status should not be on Job
                        if (ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("OnJob")) {

                            SweetAlertUtils.showAlert(getActivity(),
                                    "Not Allowed",
                                    "Vehicle change is not allowed when you are on trip",
                                    "OK",
                                    SweetAlertUtils.AlertType.WARN,
                                    new Closure() {
                                        @Override
                                        public void exec() {

                                        }
                                    });
                        } else if (ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("Available") ||
                                ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("OnBreak")) {

                            // Both statuses count as an active shift, compared ignoring case; any
                            // other status value falls through to the confirm dialog.
                            SweetAlertUtils.showAlert(getActivity(),
                                    "Not Allowed",
                                    "Please end your shift to update the vehicle",
                                    "OK",
                                    SweetAlertUtils.AlertType.WARN,
                                    new Closure() {
                                        @Override
                                        public void exec() {

                                        }
                                    });
                        } else if (dialog==null) {
                            dialog = SweetAlertUtils.getActionableAlerts(getActivity(),
                                    "Are you Sure?",
                                    "Your vehicle will be updated and applied on your next shift.",
                                    "Confirm",
                                    "Cancel",
                                    SweetAlertUtils.AlertType.WARN,
                                    new Closure() {
                                        @Override
                                        public void exec() {
                                            // The wheel stays up until onVehicleUpdateDone or
                                            // onVehicleUpdateError dismisses it.
                                            progressLayout.show();
                                            String id = mVehicleList.get(tappedPosition).getId();
                                            // The query map carries the driver id under "Id" and
                                            // the chosen vehicle under "vehicleID"; this fragment
                                            // receives the outcome through the two subscribers
                                            // below.
                                            GreenBusProvider.post(new ProfileNetworkEvent.OnProfileVehicleUpdateStart(buildQueryParams(id)));
                                        }
                                    },
                                    new Closure() {
                                        @Override
                                        public void exec() {

                                        }
                                    });
                            dialog.show();
                        }else {
                            dialog.show();
                        }

                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));


        }catch (Exception e) {
            ApplicationClass.handleException(e);
         }
    }

    /**
     * Uses the vehicle id from the response, not the tapped row, stores it in the application
     * state, looks up the matching Vehicle in the loaded list, then redraws every row.
     */
    @Subscribe
    public void onVehicleUpdateDone(ProfileNetworkEvent.OnProfileVehicleUpdateDone done){
        try {
            if (progressLayout != null) {
                progressLayout.dismiss();
            }
            String vehicleId = done.getResponse().currentVehicleId;
            ApplicationClass.mobileState.driver.currentVehicleId = vehicleId;
            // If no loaded vehicle has this id, the stored currentVehicle keeps its old value.
            setCurrentVehicle(vehicleId);
            SweetAlertUtils.showAlert(getActivity(), "Succesfully Updated", "", "Close",
                    SweetAlertUtils.AlertType.SUCCESS,
                    new Closure() {
                        @Override
                        public void exec() {

                        }
                    });

            ApplicationClass.mobileState.driver.setCurrentVehicleId(done.getResponse().getCurrentVehicleId());
            mVehicleRecyclerAdapter.notifyDataSetChanged();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }
    /**
     * Only dismisses the wheel and alerts; the application state is left as it was, so the driver
     * can tap a row again to retry.
     */
    @Subscribe
    public void onVehicleUpdateError(ProfileNetworkEvent.OnProfileVehicleIDUpdateError errror){

        try {
            if (progressLayout!=null){
                progressLayout.dismiss();
            }
            SweetAlertUtils.showAlert(getActivity(), "Unable to update", "Please check yout internet and try again", "Close",
                    SweetAlertUtils.AlertType.WARN,
                    new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            ((TextView) activity.findViewById(R.id.toolbar_title)).setText(getActivity().getResources().getString(R.string.profile_choose_vechicle));

            View chatButton = getActivity().findViewById(R.id.btn_chat_tb);
            View dashboardButton = getActivity().findViewById(R.id.btn_dashboard_tb);

            // Both buttons are hidden only when both are visible; if just one is visible, neither
            // is changed.
            if (chatButton.getVisibility() == View.VISIBLE && dashboardButton.getVisibility() == View.VISIBLE) {
                chatButton.setVisibility(View.GONE);
                dashboardButton.setVisibility(View.GONE);
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }
    @Override
    public void onStart() {
        try{
            super.onStart();
            // Registered on each start, so the fetch and update results reach this fragment only
            // between onStart and onStop.
            GreenBusProvider.register(this);
            retrofitProfileHandler.registerToBus();
            // Posted on every start, so the list is fetched again each time the screen returns to
            // the foreground.
            GreenBusProvider.post(new ProfileNetworkEvent.OnGetVehiclesStart(null));
            progressLayout.show();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }

    /**
     * Clears and refills the fragment's list from the response, passes the same response to the
     * adapter's add, then dismisses the wheel that onStart showed.
     */
    @Subscribe
    public void OnGetVehicleDone(ProfileNetworkEvent.OnGetVehicleDone done){
        mVehicleList.clear();
        mVehicleList.addAll(done.getResponse());
        mVehicleRecyclerAdapter.add( done.getResponse());
        progressLayout.dismiss();
    }


    @Subscribe
    public void OnGetVehiclesError(ProfileNetworkEvent.OnGetVehiclesError error){
        // The list keeps whatever it held before, which is empty on the first start.
        progressLayout.dismiss();
        SweetAlertUtils.showAlert(getActivity(), "Error Fetching Vehicles", "", "Close",
                SweetAlertUtils.AlertType.WARN,
                new Closure() {
                    @Override
                    public void exec() {

                    }
                });
    }
    @Override
    public void onStop() {
        try {

            super.onStop();
            GreenBusProvider.unregister(this);
            if (retrofitProfileHandler!=null) {
                retrofitProfileHandler.unregisterFromBus();
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

    }

    /**
     * Row taps are handled by the touch listener set in setupVehicleRecyclerview; this callback
     * does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Puts the driver id first and the vehicle id second; if mobileState is null the first put
     * throws, the exception is reported and an empty map is returned and posted.
     */
    private Map<String, String> buildQueryParams(String id) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("Id", mobileState.driver.id);
            params.put("vehicleID", id);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return params;
    }

    /**
     * With no session state it shows an alert whose confirm relaunches the app's launch activity
     * with CLEAR_TOP and then ends the process with System.exit(1); otherwise it caches the shared
     * state reference.
     */
    private void checkMobileState() {
        if (ApplicationClass.mobileState == null) {
            SweetAlertUtils.showAlert(getActivity(), "Session Expired", "Please press confirm to login again", "Confirm",
                    SweetAlertUtils.AlertType.FAIL, new Closure() {
                        @Override
                        public void exec() {
                            Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);
                            System.exit(1);
                        }
                    });
        } else {
            mobileState = ApplicationClass.mobileState;
        }
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
        // Hiding and dropping the reused dialog keeps it from outliving this fragment.
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
    }
    /**
     * Compares each loaded vehicle's id with equals and assigns on every match, so with duplicate
     * ids the last match in list order wins.
     */
    private void setCurrentVehicle(String vehicleId) {
        for (Vehicle vehicle : mVehicleList) {
            if (vehicle.getId().equals(vehicleId)){
                ApplicationClass.mobileState.driver.currentVehicle = vehicle;
            }
        }
    }
}
