/*
 * Starts navigation to the job's destination from Onway_Start. When AppState.destinationLatitude
 * holds a usable value, it parses both destination coordinates into AppState.targetLatitude and
 * targetLongitude, sets the stage flags for this leg and opens MapChooserDialog. Otherwise it
 * shows the nodestination message. It follows the same steps as the pickup navigation but reads
 * the destination fields and raises fromOnwayStart.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class StartNavigationListener implements View.OnClickListener {
    final Onway_Start onway;

    StartNavigationListener(Onway_Start onway) {
        this.onway = onway;
    }

    @Override
    public void onClick(View v) {
        // The strings "null" and "0" count as missing: "0" leads to nodestination, while "31.95"
        // becomes 31.95f and the chooser opens.
        if (!AppState.destinationLatitude.equals("null") && !AppState.destinationLatitude.equals(null) && !AppState.destinationLatitude.equals("0")) {
            AppState.targetLatitude = Float.parseFloat(AppState.destinationLatitude);
            AppState.targetLongitude = Float.parseFloat(AppState.destinationLongitude);
            // Stage flags are reset together: fromOnwayStart and routeActive on, every other
            // stage flag off.
            AppState.fromOtherScreen = false;
            AppState.fromAcceptJob = false;
            AppState.fromOnwayStart = true;
            AppState.fromComplete = false;
            AppState.routeActive = true;
            AppState.routeToDrop = false;
            AppState.routeToPickup = false;
            MapChooserDialog.showMapChooser(onway, AppState.targetLatitude, AppState.targetLongitude);
        } else {
            DialogHelper.showMessage(onway, R.string.nodestination);
        }
    }
}
