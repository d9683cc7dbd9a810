// Stand-in for the Google Maps SDK's Polyline: a route line on the stand-in map, holding its
// points; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> mapLines;

    public Polyline(PolylineOptions options, List<Polyline> mapLines) {
        this.points = new ArrayList<>(options.points);
        this.mapLines = mapLines;
    }

    public void remove() {
        mapLines.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
