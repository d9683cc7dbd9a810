/*
 * Click handler that switches from the Archived screen to Accepted by starting Accepted and then
 * finishing Archived.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ArchivedAcceptedListener implements View.OnClickListener {

    final Archived archived;

    ArchivedAcceptedListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        archived.startActivity(new Intent(archived, Accepted.class));
        archived.finish();
    }
}
