package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.data.Globals;

import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class NavigateJobListener implements View.OnClickListener {
    final AcceptJob job;

    NavigateJobListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // Pickup coordinates are strings; "null" or "0" mean no pickup point and show
        // nodestination instead of the map chooser.
        if (!Globals.pickupLatitude.equals("null") && !Globals.pickupLatitude.equals(null) && !Globals.pickupLatitude.equals("0")) {
            Globals.targetLatitude = Float.parseFloat(Globals.pickupLatitude);
            Globals.targetLongitude = Float.parseFloat(Globals.pickupLongitude);
            // Sets state for the pickup leg: only fromAcceptJob and routeActive on, every
            // other stage flag cleared.
            Globals.fromOtherScreen = false;
            Globals.fromAcceptJob = true;
            Globals.fromOnwayStart = false;
            Globals.fromComplete = false;
            Globals.routeActive = true;
            Globals.routeToDrop = false;
            Globals.routeToPickup = false;
            MapChooserDialog.showMapChooser(job, Globals.targetLatitude, Globals.targetLongitude);
        } else {
            DialogHelper.showMessage(job, R.string.nodestination);
        }
    }
}
