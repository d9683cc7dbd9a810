package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel row of the photo chooser; closes the dialog without starting camera or gallery.
 */
class ChoosePhotoCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final ShowPhotoChooserListener owner;

    ChoosePhotoCancelListener(ShowPhotoChooserListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
