// Stand-in for the Google Maps SDK's MarkerOptions, under the name the app's code uses: a marker's
// position, title and icon, kept for the stand-in map.
package com.google.android.gms.maps.model;

public final class f_2 {
    private LatLng position;
    private String title;
    private b_2 icon;

    public f_2 a(LatLng position) {
        this.position = position;
        return this;
    }

    public f_2 a(String title) {
        this.title = title;
        return this;
    }

    public f_2 a(b_2 icon) {
        this.icon = icon;
        return this;
    }

    public LatLng g() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
