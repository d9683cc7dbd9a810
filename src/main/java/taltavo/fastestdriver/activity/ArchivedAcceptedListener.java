package taltavo.fastestdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ArchivedAcceptedListener implements View.OnClickListener {

    final Archived archivedScreen;

    ArchivedAcceptedListener(Archived archived) {
        this.archivedScreen = archived;
    }

    /**
     * Opens Accepted and finishes Archived, so Back does not return to this screen.
     */
    @Override
    public void onClick(View v) {
        Activity activity = this.archivedScreen;
        activity.startActivity(new Intent(activity, Accepted.class));
        archivedScreen.finish();
    }
}
