/*
 * Click handler on the accept-job screen that makes the stored drop-off point the route target in
 * shared AppState and opens the map chooser there. If no usable drop-off latitude is stored, it
 * shows the no-destination message instead.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Also routes to the drop-off point from the accept-job screen and marks the drop leg as the route
 * target.
 */
class AcceptJobAltDropRouteListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobAltDropRouteListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View view) {
        // The strings "null", "0" and "1" count as no drop-off. destinationLatitude must be
        // non-null because equals is called on it, and destinationLongitude must parse as a float.
        if (!AppState.destinationLatitude.equals("null") && !AppState.destinationLatitude.equals(null) && !AppState.destinationLatitude.equals("0") && !AppState.destinationLatitude.equals("1")) {
            AppState.targetLatitude = Float.parseFloat(AppState.destinationLatitude);
            AppState.targetLongitude = Float.parseFloat(AppState.destinationLongitude);
            AppState.fromOtherScreen = false;
            AppState.fromAcceptJob = true;
            AppState.fromOnwayStart = false;
            AppState.fromComplete = false;
            AppState.routeActive = false;
            AppState.routeToPickup = false;
            AppState.routeToDrop = true;
            MapChooserDialog.showMapChooser(job, AppState.targetLatitude, AppState.targetLongitude);
        } else {
            DialogHelper.showMessage(job, R.string.nodestination);
        }
    }
}
