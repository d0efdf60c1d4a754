/*
 * Lists the driver's upcoming bookings under date headings in a ListView, and reloads them when a
 * local broadcast reports a new, unallocated or changed booking. Loading is a bus round trip:
 * fetchBookings posts a loading-start event, and onUpcomingLoaded or onUpcomingError receives the
 * outcome while the fragment is registered between onStart and onStop. onUpcomingLoaded stores the
 * response and calls setupRecyclerView, which flattens it into header and booking rows for
 * UpcomingListAdapter. The instance, context and view fields are static, so every instance of the
 * class shares them, and clearMemory resets them together.
 */
package com.zentetec.android.Driver.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.EventBus.GreenBusProvider;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.adapters.UpcomingListAdapter;
import com.zentetec.android.Driver.events.UpcomingNetworkEvents;
import com.zentetec.android.Driver.models.Booking;
import com.zentetec.android.Driver.models.DateSectionItem;
import com.zentetec.android.Driver.models.FutureBooking;
import com.zentetec.android.Driver.models.UpcomingAdapterItem;
import com.zentetec.android.Driver.network.networkhandlers.RetrofitUpcomingHandler;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class UpcomingFragment extends Fragment {
    /**
     * Set to the fragment whose view was created most recently, and reset to null in clearMemory.
     */
    public static UpcomingFragment instance;
    private static Context context;
    /**
     * The inflated view that setupRecyclerView searches for the list. Because it is static, it
     * holds the most recently created view.
     */
    private static View view;
    KProgressHUD upcomingProgressLayout;
    RetrofitUpcomingHandler retrofitHandler;
    private ArrayList<FutureBooking> bookings;
    /**
     * Any of the three actions registered in onCreate triggers a full reload.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchBookings();
        }
    };

    public static UpcomingFragment newInstance() {
        return new UpcomingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Created here but registered on the bus in onCreateView.
            retrofitHandler = new RetrofitUpcomingHandler();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NEW_BOOKING");
            intentFilter.addAction("BOOKING_UNALLOCATED");
            intentFilter.addAction("BOOKING_CHANGED");
            // Registered when the fragment is created and unregistered in onDestroy.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Registered on every view creation but unregistered only in onDestroy.
            retrofitHandler.registerToBus();
            view = inflater.inflate(R.layout.fragment_upcoming, container, false);
            upcomingProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // The wheel stays visible until a loaded or error event dismisses it, or onPause does.
            upcomingProgressLayout.show();
            fetchBookings();
            context = getActivity();
            instance = this;
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    public void fetchBookings() {
        try {
            GreenBusProvider.post(new UpcomingNetworkEvents.OnLoadingStart(null));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Replaces the list with a fresh copy of the response, so each reload rebuilds the screen from
     * scratch. An empty response shows the no-bookings text instead of hiding it.
     */
    @Subscribe
    public void onUpcomingLoaded(UpcomingNetworkEvents.OnLoaded event) {
        try {
            bookings = new ArrayList<FutureBooking>();
            bookings.addAll(event.getResponse());
            if (bookings.size() > 0) {
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View.GONE);
            } else {
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setText("No upcoming bookings are allocated to you.");
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View.VISIBLE);
            }
            setupRecyclerView();
            upcomingProgressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Keeps any list already shown and only reveals the state text with the error message.
     */
    @Subscribe
    public void onUpcomingError(UpcomingNetworkEvents.OnLoadingError event) {
        try {
            upcomingProgressLayout.dismiss();
            ((TextView) getActivity().findViewById(R.id.booking_state_text)).setText("Something went wrong.Please check your internet connection and try again");
            ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Flattens each FutureBooking into a DateSectionItem header followed by its bookings. A
     * booking is marked as now only when its section title is exactly "Now". For sections Now [A]
     * and Tomorrow [B, C], the rows are header, A, header, B, C, and only A is marked now.
     */
    public void setupRecyclerView() {
        try {
            ArrayList<UpcomingAdapterItem> adapterItems = new ArrayList<>();
            FutureBooking section;
            for (int i = 0; i < bookings.size(); i++) {
                section = bookings.get(i);
                adapterItems.add(new DateSectionItem(section.getTitle()));
                ArrayList<Booking> tempList = (ArrayList<Booking>) section.getBookings();
                for (int in = 0; in < tempList.size(); in++) {
                    Booking currentBooking = tempList.get(in);
                    if (section.getTitle().equals("Now")) {
                        currentBooking.setNow(true);
                    } else {
                        currentBooking.setNow(false);
                    }
                    adapterItems.add(currentBooking);
                }
            }
            // The first booking follows the first section header, unless that section is empty
            if (adapterItems.size() > 1 && adapterItems.get(1) instanceof Booking) {
                Booking nowBooking = (Booking) adapterItems.get(1);
                nowBooking.setNow(true);
            }
            // Uses the static context and view set in onCreateView.
            UpcomingListAdapter adapter = new UpcomingListAdapter(context, adapterItems);
            ((ListView) view.findViewById(R.id.advanceDateListView)).setAdapter(adapter);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Sets the host toolbar title, and hides the chat layout and dashboard icon only when both are
     * visible.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity parentActivity = getActivity();
            TextView fragTitle = parentActivity.findViewById(R.id.toolbar_title);
            fragTitle.setText("Upcoming");
            Button btnChatIcon = parentActivity.findViewById(R.id.btn_chat_tb);
            View chatLayout = parentActivity.findViewById(R.id.chat_layout);
            View dashboardIcon = parentActivity.findViewById(R.id.btn_dashboard_tb);
            if (chatLayout.getVisibility() == View.VISIBLE && dashboardIcon.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                dashboardIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Bus events reach this fragment only while it is started.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            GreenBusProvider.register(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Dismisses the wheel when the screen pauses, so a pending load leaves no wheel over other
     * screens.
     */
    @Override
    public void onPause() {
        super.onPause();
        upcomingProgressLayout.dismiss();
    }

    /**
     * Unregisters the broadcast receiver and the handler, then clears the instance and static
     * references.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            if (retrofitHandler != null) {
                retrofitHandler.unregisterFromBus();
            }
            clearMemory();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Also resets the static fields, so instance, context and view no longer point at this
     * fragment or its view.
     */
    private void clearMemory() {
        retrofitHandler = null;
        bookings = null;
        context = null;
        view = null;
        instance = null;
    }
}
