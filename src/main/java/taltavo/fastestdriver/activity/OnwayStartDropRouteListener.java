/*
 * From Onway_Start, sends the driver toward the job's destination. It checks the destination
 * latitude against sentinels, stores both parsed coordinates as the target point, rewrites the
 * route flags and opens the map chooser. A rejected latitude only shows the nodestination message.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;
import taltavo.fastestdriver.common.AppState;

class OnwayStartDropRouteListener implements View.OnClickListener {
    final Onway_Start activity;

    OnwayStartDropRouteListener(Onway_Start activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // "null", "0" or "1" marks a missing destination; a value like "29.37" passes and is
        // parsed to 29.37f.
        if ((AppState.destinationLatitude.equals("null"))
                || AppState.destinationLatitude.equals(null)
                || AppState.destinationLatitude.equals("0")
                || AppState.destinationLatitude.equals("1")) {
            DialogHelper.showMessage(activity, R.string.nodestination);
            return;
        }
        AppState.targetLatitude = Float.parseFloat(AppState.destinationLatitude);
        // The longitude gets no sentinel check, so it must already be numeric.
        AppState.targetLongitude = Float.parseFloat(AppState.destinationLongitude);

        // All seven flags are rewritten so none carries over from another button; this one sets
        // fromOnwayStart and routeToDrop.
        AppState.fromOtherScreen = false;
        AppState.fromAcceptJob = false;
        AppState.fromOnwayStart = true;
        AppState.fromComplete = false;
        AppState.routeActive =false;
        AppState.routeToDrop =true;
        AppState.routeToPickup = false;

        // The chooser receives the same floats stored in targetLatitude and targetLongitude.
        MapChooserDialog.showMapChooser(activity, AppState.targetLatitude,
                AppState.targetLongitude);

    }
}
