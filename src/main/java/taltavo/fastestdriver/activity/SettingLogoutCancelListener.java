/*
 * Cancel button handler for a logout confirmation dialog: dismissing the dialog is its only
 * action, so no logout request is made.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class SettingLogoutCancelListener implements View.OnClickListener {

    final SettingLogoutClickListener owner;
    final Dialog dialog;

    SettingLogoutCancelListener(SettingLogoutClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
