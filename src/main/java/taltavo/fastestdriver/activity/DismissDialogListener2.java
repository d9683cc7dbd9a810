package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the logout dialog; it closes the dialog and sends nothing.
 */
class DismissDialogListener2 implements View.OnClickListener {
    final LogoutClickListener hostListener;
    final Dialog dialog;

    DismissDialogListener2(LogoutClickListener hostListener, Dialog dialog) {
        this.hostListener = hostListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
