package taltavo.fastestdriver.activity;

import com.google.android.gms.maps.GoogleMap;

import taltavo.fastestdriver.common.AppState;

/**
 * Location updates start once the map is ready, but only while AppState.trackingEnabled is set.
 */
class DirectionMapReadyCallback implements GoogleMap.OnMapLoadedCallback {
    final Direction direction;

    DirectionMapReadyCallback(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void onMapLoaded() {
        // With tracking off, the map loads and nothing more happens here.
        if (AppState.trackingEnabled) {
            direction.startLocationUpdates();
        }
    }
}
