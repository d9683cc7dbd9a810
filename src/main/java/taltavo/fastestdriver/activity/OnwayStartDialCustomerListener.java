/*
 * Opens the phone dialer prefilled with AppState.phoneNumber. ACTION_DIAL only fills in the number
 * and needs no call permission, leaving the driver to place the call.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

class OnwayStartDialCustomerListener implements View.OnClickListener {
    final Onway_Start onwayStart;

    OnwayStartDialCustomerListener(Onway_Start onwayStart) {
        this.onwayStart = onwayStart;
    }

    @Override
    public void onClick(View view) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", AppState.phoneNumber, null));
        onwayStart.startActivity(dialIntent);
    }
}
