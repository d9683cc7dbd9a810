// Stand-in for the Google Maps SDK's OnMapReadyCallback: MapView and SupportMapFragment hand it the
// map on the main thread.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
