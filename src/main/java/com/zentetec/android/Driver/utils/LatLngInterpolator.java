package com.zentetec.android.Driver.utils;

import com.google.android.gms.maps.model.LatLng;
import com.zentetec.android.Driver.ApplicationClass;

/**
 * Returns a point between a and b. Implementations expect fraction in [0, 1] and return null if
 * computing throws, for example on a null point.
 */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Spherical interpolation between latitude/longitude coordinates.
     */
    class Spherical implements LatLngInterpolator {
        public Spherical() { }

        /**
         Interpolates between two points using spherical interpolation, and returns the interpolated point.
         @param coordinateA Start point
         @param coordinateB End point
         @param delta Interpolation progress between start and end points [0, 1]
         @return Interpolated coordinate
         */
        @Override
        public LatLng interpolate(float delta, LatLng coordinateA, LatLng coordinateB) {

            LatLng interpolatedCoordinate;

            try {
                double lat1 = Math.toRadians(coordinateA.latitude);
                double lon1 = Math.toRadians(coordinateA.longitude);
                double lat2 = Math.toRadians(coordinateB.latitude);
                double lon2 = Math.toRadians(coordinateB.longitude);

                double cosLat1 = Math.cos(lat1);
                double cosLat2 = Math.cos(lat2);

                // Computes spherical interpolation coefficients.
                double angle = computeAngleBetween(lat1, lon1, lat2, lon2);
                // angle is the great-circle distance between the points in radians.
                double sinAngle = Math.sin(angle);

                // Avoid division by 0 later; return just the start point when sinAngle is about 0.
                if (sinAngle < 1E-6) {
                    interpolatedCoordinate = coordinateA;
                } else {
                    // Slerp weights: at delta 0, a = 1 and b = 0; at delta 1, a = 0 and b = 1. For
                    // example, delta 0.5 gives a = b = sin(angle/2) / sin(angle).
                    double a = Math.sin((1 - delta) * angle) / sinAngle;
                    double b = Math.sin(delta * angle) / sinAngle;

                    // Interpolate
                    double x = a * cosLat1 * Math.cos(lon1) + b * cosLat2 * Math.cos(lon2);
                    double y = a * cosLat1 * Math.sin(lon1) + b * cosLat2 * Math.sin(lon2);
                    double z = a * Math.sin(lat1) + b * Math.sin(lat2);

                    // Convert back to latitude/longitude.
                    double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
                    double lon = Math.atan2(y, x);

                    // Return interpolated coordinate.
                    interpolatedCoordinate = new LatLng(Math.toDegrees(lat), Math.toDegrees(lon));
                }
            } catch (Exception e) {
                ApplicationClass.handleException(e);
                interpolatedCoordinate = null;
            }
            return interpolatedCoordinate;
        }

        // Computes the angle between two coordinates in radians.
        private double computeAngleBetween(double lat1, double lon1, double lat2, double lon2) {
            double angle = 0;

            try {

                // Haversine's formula.
                double dLat = lat1 - lat2;
                double dLon = lon1 - lon2;

                // Central angle = 2·asin(√(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2))). If
                // this throws it returns 0, which interpolate treats as coincident points.
                angle = 2 * Math.asin(Math.sqrt(
                    Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2)));
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }

            return angle;
        }
    }

    /**
     * Linear interpolation between latitude/longitude points.
     */
    class Linear implements LatLngInterpolator {

        public Linear() { }

        /**
         Interpolates between two points using linear interpolation, and returns the interpolated point.
         @param coordinateA Start point
         @param coordinateB End point
         @param delta Interpolation progress between start and end points [0, 1]
         @return Interpolated coordinate
         */
        @Override
        public LatLng interpolate(float delta, LatLng coordinateA, LatLng coordinateB) {
            LatLng interpolatedCoordinate;

            try {
                // Plain blend of the degrees with no wrapping. Going from longitude 170 to -170
                // sweeps 340° the long way round.
                double lat = (coordinateB.latitude - coordinateA.latitude) * delta + coordinateA.latitude;
                double lng = (coordinateB.longitude - coordinateA.longitude) * delta + coordinateA.longitude;

                interpolatedCoordinate = new LatLng(lat, lng);
            } catch (Exception e) {
                ApplicationClass.handleException(e);
                interpolatedCoordinate = null;
            }

            return interpolatedCoordinate;
        }
    }

    /**
     Linear interpolation that takes the shorter way across the 180th meridian for longitude.
     */
    class LinearFixed implements LatLngInterpolator {

        public LinearFixed() {
        }

        /**
         Interpolates between two points linearly, wrapping the longitude difference across the 180th meridian, and returns the interpolated point.
         @param coordinateA Start point
         @param coordinateB End point
         @param delta Interpolation progress between start and end points [0, 1]
         @return Interpolated coordinate
         */
        @Override
        public LatLng interpolate(float delta, LatLng coordinateA, LatLng coordinateB) {
            LatLng interpolatedCoordinate;

            try {
                // Latitude doesn't wrap, so it stays a plain linear blend.
                double lat = (coordinateB.latitude - coordinateA.latitude) * delta + coordinateA.latitude;

                // Wrap the longitude difference across the 180th meridian
                double lon1 = coordinateA.longitude;
                double lon2 = coordinateB.longitude;
                double dLon = lon2 - lon1;
                double lng;

                // For example, 170 to -170 gives dLon = -340, which becomes 20, so delta 0.5 lands
                // on 190 (shown as -170 + 20 wrap, i.e. 180 side).
                if (Math.abs(dLon) > 180) { dLon -= Math.signum(dLon) * 360; }

                // The result can pass ±180 (170 + 20·0.75 = 185). It goes to LatLng without
                // wrapping here, and LatLng brings the longitude back into range.
                lng = dLon * delta + lon1;

                interpolatedCoordinate = new LatLng(lat, lng);
            } catch (Exception e) {
                ApplicationClass.handleException(e);
                interpolatedCoordinate = null;
            }

            return interpolatedCoordinate;
        }
    }
}
