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
            // Sets state for the pickup leg: only navigatingToPickup and navigating on, every
            // other stage flag cleared.
            Globals.trackingActive = false;
            Globals.navigatingToPickup = true;
            Globals.navigatingToDropoff = false;
            Globals.returnTrip = false;
            Globals.navigating = true;
            Globals.waitingForCustomer = false;
            Globals.jobFinished = false;
            MapChooserDialog.showMapChooser(job, Globals.targetLatitude, Globals.targetLongitude);
        } else {
            DialogHelper.showMessage(job, R.string.nodestination);
        }
    }
}
