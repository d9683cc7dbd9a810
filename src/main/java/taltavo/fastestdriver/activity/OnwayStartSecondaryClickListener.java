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
        if ((taltavo.fastestdriver.data.AppState.pickupLat.equals("null"))
                || taltavo.fastestdriver.data.AppState.pickupLat.equals(null)
                || taltavo.fastestdriver.data.AppState.pickupLat.equals("0")) {
            DialogHelper.showMessage(activity, R.string.nodestination);
            return;
        }
        taltavo.fastestdriver.data.AppState.targetLat = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.pickupLat);
        taltavo.fastestdriver.data.AppState.targetLng = (float)
                Float.parseFloat(taltavo.fastestdriver.data.AppState.pickupLng);

        // Flags here: destination and pickup Alt true, the other five false; all seven are set on
        // every tap.
        taltavo.fastestdriver.data.AppState.showOwnLocation = false;
        taltavo.fastestdriver.data.AppState.showPickupLocation = false;
        taltavo.fastestdriver.data.AppState.navigateToDestination = true;
        taltavo.fastestdriver.data.AppState.navigateToPickup = false;
        taltavo.fastestdriver.data.AppState.navigateViaSecondary =false;
        taltavo.fastestdriver.data.AppState.navigateToDestinationAlt =false;
        taltavo.fastestdriver.data.AppState.navigateToPickupAlt = true;

        MapChooserDialog.showMapChooser(activity, taltavo.fastestdriver.data.AppState.targetLat,
                taltavo.fastestdriver.data.AppState.targetLng);

    }
}
