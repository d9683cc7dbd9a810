/*
 * Opens the Setting screen from Archived and finishes Archived, so it is removed instead of
 * staying under Setting.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ArchivedSettingClickListener implements View.OnClickListener {
    final Archived archived;

    ArchivedSettingClickListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {

        archived.startActivity(new Intent(archived, Setting.class));
        archived.finish();

    }
}
