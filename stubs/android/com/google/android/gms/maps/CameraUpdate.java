// Stand-in for the Google Maps SDK's CameraUpdate: either a whole camera position or a new target
// that keeps the current zoom, bearing and tilt. CameraUpdateFactory makes it, and the map applies
// it in GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final CameraPosition position;
    final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }
}
