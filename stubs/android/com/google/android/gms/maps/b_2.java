// Stand-in for the Google Maps SDK's camera updates (CameraUpdateFactory and the update it makes),
// under the name the app's code uses: an update is either a whole camera position or a new target
// that keeps the current zoom, bearing and tilt. The map applies it in c_2.a(b_2).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class b_2 {
    final CameraPosition position;
    final LatLng target;

    private b_2(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    public static b_2 a(CameraPosition position) {
        return new b_2(position, null);
    }

    public static b_2 a(LatLng target) {
        return new b_2(null, target);
    }
}
