package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.data.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Pickup navigation from Complete that sets the pickup Alt flag.
 */
class CompleteStartNavSecondaryClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavSecondaryClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // For the pickup, only "null" and "0" count as missing.
        if ((AppState.pickupLat.equals("null")) ||
                AppState.pickupLat.equals(null) ||
                AppState.pickupLat.equals("0")) {
            DialogHelper.showMessage(complete, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLat = (float)
                Float.parseFloat(AppState.pickupLat);
        taltavo.fastestdriver.data.AppState.targetLng = (float)
                Float.parseFloat(AppState.pickupLng);

        // Flags here: pickup and pickup Alt true, the other five false; all seven are set on every
        // tap.
        taltavo.fastestdriver.data.AppState.showOwnLocation = false;
        taltavo.fastestdriver.data.AppState.showPickupLocation = false;
        taltavo.fastestdriver.data.AppState.navigateToDestination = false;
        taltavo.fastestdriver.data.AppState.navigateToPickup = true;
        taltavo.fastestdriver.data.AppState.navigateViaSecondary =false;
        taltavo.fastestdriver.data.AppState.navigateToDestinationAlt =false;
        taltavo.fastestdriver.data.AppState.navigateToPickupAlt = true;

        MapChooserDialog.showMapChooser(complete, taltavo.fastestdriver.data.AppState.targetLat,
                AppState.targetLng);
    }
}
