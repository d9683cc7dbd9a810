package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

/**
 * The right half of the call row: where CompleteDialCustomerListener dials the customer, this dials the
 * pickup phone shown on the screen. ACTION_DIAL needs no call permission.
 */
class CompleteDialPickupListener implements View.OnClickListener {
    final Complete complete;

    CompleteDialPickupListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", AppState.pickupPhone, null));
        complete.startActivity(callIntent);
    }
}
