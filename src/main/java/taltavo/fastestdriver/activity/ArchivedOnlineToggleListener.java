/*
 * Flips the Archived screen's online state with toggleOnline, then calls requestAvailability.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

class ArchivedOnlineToggleListener implements View.OnClickListener {
    final Archived archived;

    ArchivedOnlineToggleListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        archived.toggleOnline();
        archived.requestAvailability();
    }
}
