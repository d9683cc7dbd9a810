/*
 * Opens the phone dialer with AppState.phoneNumber filled in. Uri.fromParts encodes the number as
 * a tel URI, and ACTION_DIAL only shows it, leaving the call to the user.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import taltavo.fastestdriver.common.AppState;

class CompleteDialCustomerListener implements View.OnClickListener {
    final Complete complete;

    CompleteDialCustomerListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", AppState.phoneNumber, null));
        complete.startActivity(callIntent);
    }
}
