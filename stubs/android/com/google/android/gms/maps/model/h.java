// Stand-in for the Google Maps SDK's Polyline, under the name the app's code uses: a route line on
// the stand-in map, holding its points; a() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class h {
    private final List<LatLng> points;
    private final List<h> mapLines;

    public h(i options, List<h> mapLines) {
        this.points = new ArrayList<>(options.points);
        this.mapLines = mapLines;
    }

    public void a() {
        mapLines.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
