// Stand-in for the Google Maps SDK's LatLng: a point, with the field names the app's code uses
// (a = latitude, b = longitude).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }
}
