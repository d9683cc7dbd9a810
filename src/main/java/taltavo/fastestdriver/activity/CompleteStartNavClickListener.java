/*
 * Sends the driver from Complete toward the job's destination. It rejects sentinel latitudes,
 * stores the parsed destination as the target point, sets fromComplete and routeActive, and opens
 * the map chooser there. This differs from CompleteStartNavAltClickListener only in setting
 * routeActive instead of routeToDrop.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class CompleteStartNavClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // "null", "0" or "1" in the latitude means there is no destination, so a message replaces
        // navigation and nothing in AppState changes.
        if ((AppState.destinationLatitude.equals("null"))
                || AppState.destinationLatitude.equals(null)
                || AppState.destinationLatitude.equals("0")
                || AppState.destinationLatitude.equals("1")) {
            DialogHelper.showMessage(complete, R.string.nodestination);
            return;
        }
        // The longitude is parsed without its own check, so it must be numeric text such as
        // "47.98".
        AppState.targetLatitude = Float.parseFloat(AppState.destinationLatitude);
        AppState.targetLongitude = Float.parseFloat(AppState.destinationLongitude);

        // Flags: fromComplete and routeActive true, the rest false; all seven are rewritten on
        // every tap.
        AppState.fromOtherScreen = false;
        AppState.fromAcceptJob = false;
        AppState.fromOnwayStart = false;
        AppState.fromComplete = true;
        AppState.routeActive =true;
        AppState.routeToDrop =false;
        AppState.routeToPickup = false;
        // The chooser opens on the target point stored two steps above.
        MapChooserDialog.showMapChooser(complete, AppState.targetLatitude,
                AppState.targetLongitude);
    }
}
