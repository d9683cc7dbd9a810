// Stand-in for the Google Maps SDK's map (GoogleMap), under the name the app's code uses. It draws
// nothing: it keeps what it is given (markers, camera position, route lines, map type, settings)
// so that a run or a test can read it back with getMarkers(), getCameraPosition() and getLines().
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.f_2;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.i;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    /** Called once the map has loaded (the stand-in loads at once). */
    public interface a_2 {
        void i();
    }

    /** The map's UI settings. */
    public static class Settings {
        boolean myLocationButtonEnabled = true;

        public void a(boolean enabled) {
            myLocationButtonEnabled = enabled;
        }
    }

    private final List<f_2> markers = new ArrayList<>();
    private final List<h> lines = new ArrayList<>();
    private final Settings settings = new Settings();
    private CameraPosition cameraPosition = new CameraPosition(null, 0f, 0f, 0f);
    int mapType = 1;
    boolean myLocationEnabled;

    /** Removes every marker and line. */
    public void a() {
        markers.clear();
        lines.clear();
    }

    public void a(int mapType) {
        this.mapType = mapType;
    }

    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Settings b() {
        return settings;
    }

    /** Adds a marker; null options throw a NullPointerException. */
    public void a(f_2 options) {
        if (options == null) {
            throw new NullPointerException("marker options are null");
        }
        markers.add(options);
    }

    /** Moves the camera. */
    public void a(b_2 update) {
        CameraPosition c = cameraPosition;
        cameraPosition = update.position != null ? update.position
                : new CameraPosition(update.target, c.zoom, c.tilt, c.bearing);
    }

    public void a(final a_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.i();
            }
        });
    }

    /** Draws a route line; the returned line can be removed again. */
    public h a(i options) {
        h line = new h(options, lines);
        lines.add(line);
        return line;
    }

    public List<f_2> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<h> getLines() {
        return lines;
    }
}
