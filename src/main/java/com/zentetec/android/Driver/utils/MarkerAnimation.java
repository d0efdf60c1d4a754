/*
 * Slides a map marker to a new position. A one-second linear ValueAnimator runs from 0 to 1, and
 * on each frame the caller's LatLngInterpolator supplies the point at that fraction between start
 * and target.
 */
package com.zentetec.android.Driver.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zentetec.android.Driver.ApplicationClass;

/**
 * Moves a marker from where it is to a new position over one second, along the given
 * interpolator's path.
 */
public class MarkerAnimation {

    public static void animateMarker(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        try {
            // Read once, so each frame interpolates from the first position, not from the previous
            // frame's.
            final LatLng startPosition = marker.getPosition();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        LatLng position = latLngInterpolator.interpolate(animation.getAnimatedFraction(), startPosition, finalPosition);
                        // A null from the interpolator skips that frame, and the marker stays
                        // where the last frame put it.
                        if (position != null) {
                            marker.setPosition(position);
                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }
            });
            valueAnimator.start();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
