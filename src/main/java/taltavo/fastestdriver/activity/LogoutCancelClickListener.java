package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the logout prompt: closes the dialog and takes no other action.
 */
class LogoutCancelClickListener implements View.OnClickListener {
    final Dialog dialog;
    final LogoutDialogClickListener2 owner;

    LogoutCancelClickListener(LogoutDialogClickListener2 owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
