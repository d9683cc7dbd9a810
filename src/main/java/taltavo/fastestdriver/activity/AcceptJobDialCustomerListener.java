/*
 * Opens the phone dialer prefilled with AppState.phoneNumber while AcceptJob is on screen.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

class AcceptJobDialCustomerListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobDialCustomerListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only fills in the number and the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", AppState.phoneNumber, null));
        job.startActivity(intent);
    }
}
