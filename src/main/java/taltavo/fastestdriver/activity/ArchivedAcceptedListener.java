package taltavo.fastestdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ArchivedAcceptedListener implements View.OnClickListener {

    final Archived archived;

    ArchivedAcceptedListener(Archived archived) {
        this.archived = archived;
    }

    /**
     * Opens Accepted and finishes Archived, so Back does not return to this screen.
     */
    @Override
    public void onClick(View v) {
        Activity activity = this.archived;
        activity.startActivity(new Intent(activity, Accepted.class));
        archived.finish();
    }
}
