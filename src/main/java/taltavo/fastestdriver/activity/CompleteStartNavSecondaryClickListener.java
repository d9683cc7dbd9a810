package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.data.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Pickup navigation from Complete that sets the pickup Alt flag.
 */
class CompleteStartNavSecondaryClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavSecondaryClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // For the pickup, only "null" and "0" count as missing.
        if ((AppState.pickupLatitude.equals("null")) ||
                AppState.pickupLatitude.equals(null) ||
                AppState.pickupLatitude.equals("0")) {
            DialogHelper.showMessage(complete, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLatitude = (float)
                Float.parseFloat(AppState.pickupLatitude);
        taltavo.fastestdriver.data.AppState.targetLongitude = (float)
                Float.parseFloat(AppState.pickupLongitude);

        // Flags: fromComplete and routeToPickup true, the rest false; all seven are set on every
        // tap.
        taltavo.fastestdriver.data.AppState.fromOtherScreen = false;
        taltavo.fastestdriver.data.AppState.fromAcceptJob = false;
        taltavo.fastestdriver.data.AppState.fromOnwayStart = false;
        taltavo.fastestdriver.data.AppState.fromComplete = true;
        taltavo.fastestdriver.data.AppState.routeActive =false;
        taltavo.fastestdriver.data.AppState.routeToDrop =false;
        taltavo.fastestdriver.data.AppState.routeToPickup = true;

        MapChooserDialog.showMapChooser(complete, taltavo.fastestdriver.data.AppState.targetLatitude,
                AppState.targetLongitude);
    }
}
