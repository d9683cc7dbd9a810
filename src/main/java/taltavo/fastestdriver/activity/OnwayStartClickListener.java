package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Opens the map chooser from Onway_Start for the job's destination, after storing the target
 * coordinates and route flags in AppState.
 */
class OnwayStartClickListener implements View.OnClickListener {
    final Onway_Start activity;

    OnwayStartClickListener(Onway_Start activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A destination of "null", "0" or "1" counts as missing: the message is shown and AppState
        // is left unchanged.
        if ((taltavo.fastestdriver.data.AppState.destinationLatitude.equals("null"))
                || taltavo.fastestdriver.data.AppState.destinationLatitude.equals(null)
                || taltavo.fastestdriver.data.AppState.destinationLatitude.equals("0")
                || taltavo.fastestdriver.data.AppState.destinationLatitude.equals("1")) {
            DialogHelper.showMessage(activity, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLatitude = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.destinationLatitude);
        taltavo.fastestdriver.data.AppState.targetLongitude = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.destinationLongitude);

        // All seven flags are rewritten so none carries over from another button; this one sets
        // fromOnwayStart and routeToDrop.
        taltavo.fastestdriver.data.AppState.fromOtherScreen = false;
        taltavo.fastestdriver.data.AppState.fromAcceptJob = false;
        taltavo.fastestdriver.data.AppState.fromOnwayStart = true;
        taltavo.fastestdriver.data.AppState.fromComplete = false;
        taltavo.fastestdriver.data.AppState.routeActive =false;
        taltavo.fastestdriver.data.AppState.routeToDrop =true;
        taltavo.fastestdriver.data.AppState.routeToPickup = false;

        MapChooserDialog.showMapChooser(activity, taltavo.fastestdriver.data.AppState.targetLatitude,
                taltavo.fastestdriver.data.AppState.targetLongitude);

    }
}
