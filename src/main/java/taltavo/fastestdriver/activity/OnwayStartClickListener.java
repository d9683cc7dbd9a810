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
        if ((taltavo.fastestdriver.data.AppState.destLat.equals("null"))
                || taltavo.fastestdriver.data.AppState.destLat.equals(null)
                || taltavo.fastestdriver.data.AppState.destLat.equals("0")
                || taltavo.fastestdriver.data.AppState.destLat.equals("1")) {
            DialogHelper.showMessage(activity, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLat = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.destLat);
        taltavo.fastestdriver.data.AppState.targetLng = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.destLng);

        // All seven flags are rewritten so none carries over from another button; this one sets
        // destination and destination Alt.
        taltavo.fastestdriver.data.AppState.showOwnLocation = false;
        taltavo.fastestdriver.data.AppState.showPickupLocation = false;
        taltavo.fastestdriver.data.AppState.navigateToDestination = true;
        taltavo.fastestdriver.data.AppState.navigateToPickup = false;
        taltavo.fastestdriver.data.AppState.navigateViaSecondary =false;
        taltavo.fastestdriver.data.AppState.navigateToDestinationAlt =true;
        taltavo.fastestdriver.data.AppState.navigateToPickupAlt = false;

        MapChooserDialog.showMapChooser(activity, taltavo.fastestdriver.data.AppState.targetLat,
                taltavo.fastestdriver.data.AppState.targetLng);

    }
}
