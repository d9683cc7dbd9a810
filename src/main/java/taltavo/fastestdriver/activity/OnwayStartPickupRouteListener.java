/*
 * From Onway_Start, sends the driver toward the pickup point. It screens the pickup latitude,
 * stores both parsed pickup coordinates as the target point, rewrites the flags and opens the map
 * chooser. A rejected latitude shows the nodestination message and changes nothing else.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;
import taltavo.fastestdriver.common.AppState;

/**
 * Same flow as OnwayStartDropRouteListener, but it targets the pickup coordinates.
 */
class OnwayStartPickupRouteListener implements View.OnClickListener {
    final Onway_Start activity;

    OnwayStartPickupRouteListener(Onway_Start activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Unlike the destination check, "1" is not treated as missing here and parses to 1.0f.
        if ((AppState.pickupLatitude.equals("null"))
                || AppState.pickupLatitude.equals(null)
                || AppState.pickupLatitude.equals("0")) {
            DialogHelper.showMessage(activity, R.string.nodestination);
            return;
        }
        AppState.targetLatitude = Float.parseFloat(AppState.pickupLatitude);
        // The pickup longitude is parsed without a check and must hold a number.
        AppState.targetLongitude = Float.parseFloat(AppState.pickupLongitude);

        // Flags: fromOnwayStart and routeToPickup true, the rest false; all seven are set on
        // every tap.
        AppState.fromOtherScreen = false;
        AppState.fromAcceptJob = false;
        AppState.fromOnwayStart = true;
        AppState.fromComplete = false;
        AppState.routeActive =false;
        AppState.routeToDrop =false;
        AppState.routeToPickup = true;

        // The map chooser opens on the pickup point just stored as the target.
        MapChooserDialog.showMapChooser(activity, AppState.targetLatitude,
                AppState.targetLongitude);

    }
}
