/*
 * Closes the logout dialog it was built with and sends nothing, so the driver stays signed in on
 * Accepted.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class AcceptedLogoutCancelListener implements View.OnClickListener {
    final AcceptedLogoutClickListener hostListener;
    final Dialog dialog;

    AcceptedLogoutCancelListener(AcceptedLogoutClickListener hostListener, Dialog dialog) {
        this.hostListener = hostListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
