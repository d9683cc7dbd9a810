package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

/**
 * The right half of the call row: where AcceptJobDialCustomerListener dials the customer, this dials the
 * pickup phone shown on the screen. ACTION_DIAL needs no call permission.
 */
class AcceptJobDialPickupListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobDialPickupListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", AppState.pickupPhone, null));
        job.startActivity(intent);
    }
}
