package taltavo.fastestdriver.activity;

import com.google.android.gms.maps.GoogleMap;

import taltavo.fastestdriver.common.AppState;

/**
 * Location updates start once the map has loaded, but only while AppState.trackingEnabled is set.
 */
class DirectionMapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
    final Direction direction;

    DirectionMapLoadedCallback(Direction direction) {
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
