package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

/**
 * The right half of the call row: where OnwayStartDialCustomerListener dials the customer, this dials the
 * pickup phone shown on the screen. ACTION_DIAL needs no call permission.
 */
class OnwayStartDialPickupListener implements View.OnClickListener {
    final Onway_Start onwayStart;

    OnwayStartDialPickupListener(Onway_Start onwayStart) {
        this.onwayStart = onwayStart;
    }

    @Override
    public void onClick(View view) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", AppState.pickupPhone, null));
        onwayStart.startActivity(dialIntent);
    }
}
