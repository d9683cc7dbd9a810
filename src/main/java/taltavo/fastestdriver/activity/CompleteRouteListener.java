/*
 * On click, checks the stored drop-off latitude, parses both drop-off coordinates into AppState's
 * target fields and opens the map chooser at that point. With no usable latitude, it shows the
 * no-destination message.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * From the completion screen the route goes to the drop-off point. routeActive is set and both leg
 * flags are cleared, unlike the accept-job leg routes.
 */
class CompleteRouteListener implements View.OnClickListener {
    final Complete complete;

    CompleteRouteListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        // Rejects "null" and "0", but unlike the accept-job drop routes it lets "1" through to
        // Float.parseFloat. destinationLongitude must parse as a float.
        if (!AppState.destinationLatitude.equals("null") && !AppState.destinationLatitude.equals(null) && !AppState.destinationLatitude.equals("0")) {
            AppState.targetLatitude = Float.parseFloat(AppState.destinationLatitude);
            AppState.targetLongitude = Float.parseFloat(AppState.destinationLongitude);
            // Exactly one origin flag, fromComplete, is left true. The others are cleared so an
            // earlier screen's flag cannot linger in the shared state.
            AppState.fromOtherScreen = false;
            AppState.fromAcceptJob = false;
            AppState.fromOnwayStart = false;
            AppState.fromComplete = true;
            AppState.routeActive = true;
            AppState.routeToDrop = false;
            AppState.routeToPickup = false;
            MapChooserDialog.showMapChooser(complete, AppState.targetLatitude, AppState.targetLongitude);
        } else {
            DialogHelper.showMessage(complete, R.string.nodestination);
        }
    }
}
