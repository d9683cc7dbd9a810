/*
 * Starts navigation to the job's pickup point from AcceptJob. When AppState.pickupLatitude holds a
 * usable value, it parses the pickup coordinates into AppState.targetLatitude and targetLongitude,
 * sets the stage flags for the pickup leg and opens MapChooserDialog. Otherwise it shows the
 * nodestination message. The flags are set before the chooser opens.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class NavigateJobListener implements View.OnClickListener {
    final AcceptJob job;

    NavigateJobListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // The strings "null" and "0" count as no pickup: "0" shows nodestination, while "31.95" is
        // parsed to 31.95f and navigation starts.
        if (!AppState.pickupLatitude.equals("null") && !AppState.pickupLatitude.equals(null) && !AppState.pickupLatitude.equals("0")) {
            AppState.targetLatitude = Float.parseFloat(AppState.pickupLatitude);
            AppState.targetLongitude = Float.parseFloat(AppState.pickupLongitude);
            // Sets state for the pickup leg: only fromAcceptJob and routeActive on, every
            // other stage flag cleared.
            AppState.fromOtherScreen = false;
            AppState.fromAcceptJob = true;
            AppState.fromOnwayStart = false;
            AppState.fromComplete = false;
            AppState.routeActive = true;
            AppState.routeToDrop = false;
            AppState.routeToPickup = false;
            MapChooserDialog.showMapChooser(job, AppState.targetLatitude, AppState.targetLongitude);
        } else {
            DialogHelper.showMessage(job, R.string.nodestination);
        }
    }
}
