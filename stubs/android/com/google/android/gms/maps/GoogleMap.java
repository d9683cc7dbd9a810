// Stand-in for the Google Maps SDK's GoogleMap. It draws nothing: it keeps what it is given
// (markers, camera position, route lines, map type, settings) so that a run or a test can read it
// back with getMarkers(), getCameraPosition() and getLines().
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Called once the map has loaded (the stand-in loads at once). */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    private final UiSettings settings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(null, 0f, 0f, 0f);
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        lines.clear();
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return settings;
    }

    /** Adds a marker; null options throw a NullPointerException. */
    public void addMarker(MarkerOptions options) {
        if (options == null) {
            throw new NullPointerException("marker options are null");
        }
        markers.add(options);
    }

    /** Moves the camera at once. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition current = cameraPosition;
        cameraPosition = update.position != null ? update.position
                : new CameraPosition(update.target, current.zoom, current.tilt, current.bearing);
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Draws a route line; the returned line can be removed again. */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, lines);
        lines.add(line);
        return line;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Polyline> getLines() {
        return lines;
    }
}
