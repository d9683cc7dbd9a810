/*
 * Opens this package's Notification activity from the accepted-job screen and finishes the current
 * activity, dropping it from the back stack.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class AcceptedNotificationListener implements View.OnClickListener {
    final Accepted accepted;

    AcceptedNotificationListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View view) {
        accepted.startActivity(new Intent(accepted, Notification.class));
        accepted.finish();
    }
}
