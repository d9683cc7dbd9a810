/*
 * Routes to the pickup point from the on-the-way screen. With a usable pickup latitude, it parses
 * both pickup coordinates into AppState's target, marks this screen as the origin and opens the
 * map chooser; otherwise it shows the no-destination message.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class OnwayStartRouteListener implements View.OnClickListener {
    final Onway_Start onwayStart;

    OnwayStartRouteListener(Onway_Start onwayStart) {
        this.onwayStart = onwayStart;
    }

    @Override
    public void onClick(View view) {
        // As in the drop routes, "null", "0" and "1" are rejected. pickupLatitude must be non-null
        // and pickupLongitude must parse as a float.
        if (!AppState.pickupLatitude.equals("null") && !AppState.pickupLatitude.equals(null) && !AppState.pickupLatitude.equals("0") && !AppState.pickupLatitude.equals("1")) {
            AppState.targetLatitude = Float.parseFloat(AppState.pickupLatitude);
            AppState.targetLongitude = Float.parseFloat(AppState.pickupLongitude);
            AppState.fromOtherScreen = false;
            AppState.fromAcceptJob = false;
            AppState.fromOnwayStart = true;
            AppState.fromComplete = false;
            // routeActive is true and neither leg flag is set, as in the completion-screen route.
            AppState.routeActive = true;
            AppState.routeToPickup = false;
            AppState.routeToDrop = false;
            MapChooserDialog.showMapChooser(onwayStart, AppState.targetLatitude, AppState.targetLongitude);
        } else {
            DialogHelper.showMessage(onwayStart, R.string.nodestination);
        }
    }
}
