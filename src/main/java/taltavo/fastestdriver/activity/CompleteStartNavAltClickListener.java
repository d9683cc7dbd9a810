package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.data.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Destination navigation from Complete that sets the destination Alt flag.
 */
class CompleteStartNavAltClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavAltClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // "null", "0" and "1" count as missing, and the message replaces navigation.
        if ((AppState.destLat.equals("null"))
                || AppState.destLat.equals(null)
                || AppState.destLat.equals("0")
                || AppState.destLat.equals("1")) {
            DialogHelper.showMessage(complete, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLat = (float)
                Float.parseFloat(AppState.destLat);
        taltavo.fastestdriver.data.AppState.targetLng = (float)
                Float.parseFloat(AppState.destLng);

        // Flags here: pickup and destination Alt true, the other five false.
        taltavo.fastestdriver.data.AppState.showOwnLocation = false;
        taltavo.fastestdriver.data.AppState.showPickupLocation = false;
        taltavo.fastestdriver.data.AppState.navigateToDestination = false;
        taltavo.fastestdriver.data.AppState.navigateToPickup = true;
        taltavo.fastestdriver.data.AppState.navigateViaSecondary =false;
        taltavo.fastestdriver.data.AppState.navigateToDestinationAlt =true;
        taltavo.fastestdriver.data.AppState.navigateToPickupAlt = false;

        MapChooserDialog.showMapChooser(complete, taltavo.fastestdriver.data.AppState.targetLat,
                AppState.targetLng);
    }
}
