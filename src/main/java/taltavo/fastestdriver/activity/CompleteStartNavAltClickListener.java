/*
 * Checks that the job has a usable destination latitude, parses both destination coordinates into
 * AppState's target fields and resets the seven navigation flags. It then opens the map chooser on
 * that point. A rejected latitude only shows the nodestination message and leaves AppState
 * unchanged.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Destination navigation from Complete that sets the routeToDrop leg flag.
 */
class CompleteStartNavAltClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavAltClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // The sentinels "null", "0" and "1" mark a missing destination; "29.37", for example,
        // passes and becomes 29.37f below.
        if ((AppState.destinationLatitude.equals("null"))
                || AppState.destinationLatitude.equals(null)
                || AppState.destinationLatitude.equals("0")
                || AppState.destinationLatitude.equals("1")) {
            DialogHelper.showMessage(complete, R.string.nodestination);
            return;
        }
        AppState.targetLatitude = Float.parseFloat(AppState.destinationLatitude);
        // Only the latitude is screened, so the longitude must already hold a number for
        // parseFloat.
        AppState.targetLongitude = Float.parseFloat(AppState.destinationLongitude);

        // Flags here: fromComplete and routeToDrop true, the other five false.
        AppState.fromOtherScreen = false;
        AppState.fromAcceptJob = false;
        AppState.fromOnwayStart = false;
        AppState.fromComplete = true;
        AppState.routeActive =false;
        AppState.routeToDrop =true;
        AppState.routeToPickup = false;

        // The chooser receives the same floats just stored in targetLatitude and targetLongitude.
        MapChooserDialog.showMapChooser(complete, AppState.targetLatitude,
                AppState.targetLongitude);
    }
}
