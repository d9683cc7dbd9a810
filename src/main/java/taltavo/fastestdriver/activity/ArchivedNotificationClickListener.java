/*
 * Opens the Notification screen and finishes the Archived activity, so Archived is removed instead
 * of staying under Notification.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ArchivedNotificationClickListener implements View.OnClickListener {
    final Archived archived;

    ArchivedNotificationClickListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        archived.startActivity(new Intent(archived, Notification.class));
        archived.finish();

    }
}
