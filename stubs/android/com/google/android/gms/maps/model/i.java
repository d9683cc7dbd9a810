// Stand-in for the Google Maps SDK's PolylineOptions, under the name the app's code uses: the points
// of a route line, in order, to be drawn with c_2.a(i).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class i {
    final List<LatLng> points = new ArrayList<>();

    public i a(LatLng point) {
        points.add(point);
        return this;
    }
}
