package taltavo.fastestdriver.activity;

import android.view.View;

/**
 * Flips the driver's online state first, then reports the change to the server.
 */
class AcceptedRefreshListener implements View.OnClickListener{
        final Accepted accepted;
        AcceptedRefreshListener(Accepted accepted) {
            this.accepted = accepted;
        }

        public void onClick(View view) {
            accepted.toggleOnline();
            accepted.sendAvailabilityChange();
        }
    }
