/*
 * Cancel counterpart of NewOrdersLogoutConfirmListener: it takes the same owner and dialog, but
 * leaves orders.requestBody unset and starts no LogoutTask.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class NewOrdersLogoutCancelListener implements View.OnClickListener {

    final Dialog dialog;
    /**
     * Stored by the constructor but never read by onClick.
     */
    final NewOrdersLogoutClickListener owner;

    NewOrdersLogoutCancelListener(NewOrdersLogoutClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Cancel only dismisses the dialog; nothing is sent.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
