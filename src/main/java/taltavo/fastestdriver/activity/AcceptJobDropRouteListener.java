/*
 * Routes to the drop-off point from the accept-job screen. With a usable drop-off latitude, it
 * parses both drop-off coordinates into AppState's target fields and opens the map chooser there;
 * otherwise it shows the no-destination message.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class AcceptJobDropRouteListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobDropRouteListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View view) {
        // Latitude values "null", "0" and "1" are rejected. Any other latitude, and the longitude,
        // which is not tested, must parse as floats, or Float.parseFloat throws.
        if (!AppState.destinationLatitude.equals("null") && !AppState.destinationLatitude.equals(null) && !AppState.destinationLatitude.equals("0") && !AppState.destinationLatitude.equals("1")) {
            AppState.targetLatitude = Float.parseFloat(AppState.destinationLatitude);
            AppState.targetLongitude = Float.parseFloat(AppState.destinationLongitude);
            AppState.fromOtherScreen = false;
            AppState.fromAcceptJob = true;
            AppState.fromOnwayStart = false;
            AppState.fromComplete = false;
            AppState.routeActive = false;
            AppState.routeToPickup = false;
            // Of the flags, only fromAcceptJob and routeToDrop end up true, so readers of AppState
            // see an accept-job drop leg.
            AppState.routeToDrop = true;
            MapChooserDialog.showMapChooser(job, AppState.targetLatitude, AppState.targetLongitude);
        } else {
            DialogHelper.showMessage(job, R.string.nodestination);
        }
    }
}
