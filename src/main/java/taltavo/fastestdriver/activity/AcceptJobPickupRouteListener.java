/*
 * Routes to the pickup point from the accept-job screen. With a usable pickup latitude, it stores
 * the parsed pickup coordinates as AppState's route target, marks the pickup leg and opens the map
 * chooser; otherwise it shows the no-destination message.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class AcceptJobPickupRouteListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobPickupRouteListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View view) {
        // Only "null" and "0" are rejected here, so unlike the drop routes, "1" passes and is
        // parsed as a pickup latitude.
        if (!AppState.pickupLatitude.equals("null") && !AppState.pickupLatitude.equals(null) && !AppState.pickupLatitude.equals("0")) {
            AppState.targetLatitude = Float.parseFloat(AppState.pickupLatitude);
            AppState.targetLongitude = Float.parseFloat(AppState.pickupLongitude);
            AppState.fromOtherScreen = false;
            AppState.fromAcceptJob = true;
            AppState.fromOnwayStart = false;
            AppState.fromComplete = false;
            AppState.routeActive = false;
            AppState.routeToDrop = false;
            AppState.routeToPickup = true;
            MapChooserDialog.showMapChooser(job, AppState.targetLatitude, AppState.targetLongitude);
        } else {
            DialogHelper.showMessage(job, R.string.nodestination);
        }
    }
}
