// Stand-in for the Google Maps SDK's CameraPosition and its builder (a_2), under the names the
// app's code uses: where the stand-in map's camera points.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static a_2 b() {
        return new a_2();
    }

    public static final class a_2 {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public a_2 a(LatLng target) {
            this.target = target;
            return this;
        }

        public a_2 c(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public a_2 a(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public a_2 b(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public CameraPosition a() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
