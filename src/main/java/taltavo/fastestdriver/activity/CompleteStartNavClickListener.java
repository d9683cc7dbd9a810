package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.data.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.MapChooserDialog;

/**
 * Opens the map chooser from Complete for the destination coordinates.
 */
class CompleteStartNavClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteStartNavClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        // A destination of "null", "0" or "1" counts as missing: the message is shown and AppState
        // is left unchanged.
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

        // Flags here: pickup and secondary true, the other five false; all seven are rewritten on
        // every tap.
        taltavo.fastestdriver.data.AppState.showOwnLocation = false;
        taltavo.fastestdriver.data.AppState.showPickupLocation = false;
        taltavo.fastestdriver.data.AppState.navigateToDestination = false;
        taltavo.fastestdriver.data.AppState.navigateToPickup = true;
        taltavo.fastestdriver.data.AppState.navigateViaSecondary =true;
        taltavo.fastestdriver.data.AppState.navigateToDestinationAlt =false;
        taltavo.fastestdriver.data.AppState.navigateToPickupAlt = false;
        MapChooserDialog.showMapChooser(complete, taltavo.fastestdriver.data.AppState.targetLat,
                AppState.targetLng);
    }
}
