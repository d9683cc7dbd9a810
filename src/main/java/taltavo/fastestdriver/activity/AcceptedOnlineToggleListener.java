/*
 * Flips the online state through Accepted.toggleOnline first, then calls sendAvailabilityChange,
 * so the change is sent after the local state has switched.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

class AcceptedOnlineToggleListener implements View.OnClickListener{
        final Accepted accepted;
        AcceptedOnlineToggleListener(Accepted accepted) {
            this.accepted = accepted;
        }

        public void onClick(View view) {
            accepted.toggleOnline();
            accepted.sendAvailabilityChange();
        }
    }
