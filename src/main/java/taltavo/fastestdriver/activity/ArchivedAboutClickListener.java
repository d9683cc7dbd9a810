/*
 * Opens the About screen from the Archived activity, then finishes Archived so that pressing back
 * afterwards does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ArchivedAboutClickListener implements View.OnClickListener {
    final Archived archived;

    ArchivedAboutClickListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(archived, AboutUS.class);
        archived.startActivity(intent);
        archived.finish();
    }
}
