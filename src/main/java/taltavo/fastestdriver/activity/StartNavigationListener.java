package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.data.Globals;

import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

class StartNavigationListener implements View.OnClickListener {
    final Onway_Start onway;

    StartNavigationListener(Onway_Start start) {
        this.onway = start;
    }

    @Override
    public void onClick(View v) {
        // Coordinates arrive as strings; the literals "null" and "0" both mean no drop-off point,
        // and the nodestination message is shown.
        if (!Globals.destinationLatitude.equals("null") && !Globals.destinationLatitude.equals(null) && !Globals.destinationLatitude.equals("0")) {
            Globals.targetLatitude = Float.parseFloat(Globals.destinationLatitude);
            Globals.targetLongitude = Float.parseFloat(Globals.destinationLongitude);
            // Stage flags are reset together: fromOnwayStart and routeActive on, every other
            // stage flag off.
            Globals.fromOtherScreen = false;
            Globals.fromAcceptJob = false;
            Globals.fromOnwayStart = true;
            Globals.fromComplete = false;
            Globals.routeActive = true;
            Globals.routeToDrop = false;
            Globals.routeToPickup = false;
            MapChooserDialog.showMapChooser(onway, Globals.targetLatitude, Globals.targetLongitude);
        } else {
            DialogHelper.showMessage(onway, R.string.nodestination);
        }
    }
}
