/*
 * Sends the driver from Complete toward the pickup point. It rejects a missing pickup latitude,
 * parses both pickup coordinates into AppState's target fields, rewrites the route flags and opens
 * the map chooser. Unlike the destination buttons, it does not treat "1" as a sentinel.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Pickup navigation from Complete that sets the routeToPickup leg flag.
 */
class CompleteStartNavSecondaryClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavSecondaryClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // Only "null" and "0" are screened, so a latitude of "1" passes and becomes 1.0f.
        if ((AppState.pickupLatitude.equals("null")) ||
                AppState.pickupLatitude.equals(null) ||
                AppState.pickupLatitude.equals("0")) {
            DialogHelper.showMessage(complete, R.string.nodestination);
            return;
        }
        AppState.targetLatitude = Float.parseFloat(AppState.pickupLatitude);
        // The pickup longitude is parsed unchecked and must therefore hold a number.
        AppState.targetLongitude = Float.parseFloat(AppState.pickupLongitude);

        // Flags: fromComplete and routeToPickup true, the rest false; all seven are set on every
        // tap.
        AppState.fromOtherScreen = false;
        AppState.fromAcceptJob = false;
        AppState.fromOnwayStart = false;
        AppState.fromComplete = true;
        AppState.routeActive =false;
        AppState.routeToDrop =false;
        AppState.routeToPickup = true;

        // Opens the chooser on the pickup point that was just stored as the target.
        MapChooserDialog.showMapChooser(complete, AppState.targetLatitude,
                AppState.targetLongitude);
    }
}
