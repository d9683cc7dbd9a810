package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.data.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Destination navigation from Complete that sets the destination Alt flag.
 */
class CompleteStartNavAltClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavAltClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // "null", "0" and "1" count as missing, and the message replaces navigation.
        if ((AppState.destinationLatitude.equals("null"))
                || AppState.destinationLatitude.equals(null)
                || AppState.destinationLatitude.equals("0")
                || AppState.destinationLatitude.equals("1")) {
            DialogHelper.showMessage(complete, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLatitude = (float)
                Float.parseFloat(AppState.destinationLatitude);
        taltavo.fastestdriver.data.AppState.targetLongitude = (float)
                Float.parseFloat(AppState.destinationLongitude);

        // Flags here: fromComplete and routeToDrop true, the other five false.
        taltavo.fastestdriver.data.AppState.fromOtherScreen = false;
        taltavo.fastestdriver.data.AppState.fromAcceptJob = false;
        taltavo.fastestdriver.data.AppState.fromOnwayStart = false;
        taltavo.fastestdriver.data.AppState.fromComplete = true;
        taltavo.fastestdriver.data.AppState.routeActive =false;
        taltavo.fastestdriver.data.AppState.routeToDrop =true;
        taltavo.fastestdriver.data.AppState.routeToPickup = false;

        MapChooserDialog.showMapChooser(complete, taltavo.fastestdriver.data.AppState.targetLatitude,
                AppState.targetLongitude);
    }
}
