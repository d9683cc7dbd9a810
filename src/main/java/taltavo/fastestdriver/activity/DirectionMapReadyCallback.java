package taltavo.fastestdriver.activity;

import taltavo.fastestdriver.common.AppState;

/**
 * Location updates start once the map is ready, but only while AppState.trackingEnabled is set.
 */
class DirectionMapReadyCallback implements com.google.android.gms.maps.c_2.a_2 {
    final Direction direction;

    DirectionMapReadyCallback(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void i() {
        // With tracking off, the map loads and nothing more happens here.
        if (AppState.trackingEnabled) {
            direction.startLocationUpdates();
        }
    }
}
