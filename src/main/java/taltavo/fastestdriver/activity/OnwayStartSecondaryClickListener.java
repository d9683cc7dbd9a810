package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Same flow as OnwayStartClickListener, but it targets the pickup coordinates.
 */
class OnwayStartSecondaryClickListener implements View.OnClickListener {
    final Onway_Start activity;

    OnwayStartSecondaryClickListener(Onway_Start activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // For the pickup, only "null" and "0" count as missing; "1" passes, unlike the destination
        // check.
        if ((taltavo.fastestdriver.data.AppState.pickupLatitude.equals("null"))
                || taltavo.fastestdriver.data.AppState.pickupLatitude.equals(null)
                || taltavo.fastestdriver.data.AppState.pickupLatitude.equals("0")) {
            DialogHelper.showMessage(activity, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLatitude = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.pickupLatitude);
        taltavo.fastestdriver.data.AppState.targetLongitude = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.pickupLongitude);

        // Flags: fromOnwayStart and routeToPickup true, the rest false; all seven are set on
        // every tap.
        taltavo.fastestdriver.data.AppState.fromOtherScreen = false;
        taltavo.fastestdriver.data.AppState.fromAcceptJob = false;
        taltavo.fastestdriver.data.AppState.fromOnwayStart = true;
        taltavo.fastestdriver.data.AppState.fromComplete = false;
        taltavo.fastestdriver.data.AppState.routeActive =false;
        taltavo.fastestdriver.data.AppState.routeToDrop =false;
        taltavo.fastestdriver.data.AppState.routeToPickup = true;

        MapChooserDialog.showMapChooser(activity, taltavo.fastestdriver.data.AppState.targetLatitude,
                taltavo.fastestdriver.data.AppState.targetLongitude);

    }
}
