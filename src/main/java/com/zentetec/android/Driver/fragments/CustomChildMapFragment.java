package com.zentetec.android.Driver.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.zentetec.android.Driver.ApplicationClass;

/**
 * Map fragment nested in another fragment (LocationFragment). Once its view exists it tells the
 * parent, which then asks for the map with getMapAsync.
 */
public class CustomChildMapFragment extends SupportMapFragment {

    public static CustomChildMapFragment newInstance() {
        return new CustomChildMapFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            Fragment parent = getParentFragment();
            if (parent instanceof onMapFragmentReadyListener) {
                ((onMapFragmentReadyListener) parent).onMapFragmentReady();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public interface onMapFragmentReadyListener {
        void onMapFragmentReady();
    }
}
