/*
 * Handles the cancel choice in the licence photo dialog by dismissing it, and leaves unchanged the
 * licence-picking flags already set on Setting.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class LicencePhotoCancelListener implements View.OnClickListener {
    final LicencePhotoChooserListener chooserListener;
    final Dialog dialog;

    LicencePhotoCancelListener(LicencePhotoChooserListener chooser, Dialog dialog) {
        chooserListener = chooser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
