// Stand-in for the Google Maps SDK's map-ready callback (OnMapReadyCallback), under the name the
// app's code uses: MapView and SupportMapFragment hand it the map on the main thread.
package com.google.android.gms.maps;

public interface e_2 {
    void a(c_2 map);
}
