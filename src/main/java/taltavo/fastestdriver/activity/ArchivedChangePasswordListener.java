/*
 * Opens ChangePassword from the Archived screen and finishes Archived, so leaving ChangePassword
 * does not return to this Archived instance.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ArchivedChangePasswordListener implements View.OnClickListener {
    final Archived archived;

    ArchivedChangePasswordListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        archived.startActivity(new Intent(archived, ChangePassword.class));
        archived.finish();
    }
}
