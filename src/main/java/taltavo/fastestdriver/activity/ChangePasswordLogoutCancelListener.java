/*
 * Handles the cancel button of the logout dialog by dismissing the dialog, with no other effect on
 * ChangePassword.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class ChangePasswordLogoutCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final ChangePasswordLogoutListener owner;

    ChangePasswordLogoutCancelListener(ChangePasswordLogoutListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
