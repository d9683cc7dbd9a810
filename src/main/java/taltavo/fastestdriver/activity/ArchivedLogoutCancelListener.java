/*
 * Dismisses the logout prompt built by ArchivedLogoutClickListener without building or sending any
 * logout request.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class ArchivedLogoutCancelListener implements View.OnClickListener {
    final ArchivedLogoutClickListener owner;
    final Dialog dialog;

    ArchivedLogoutCancelListener(ArchivedLogoutClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
