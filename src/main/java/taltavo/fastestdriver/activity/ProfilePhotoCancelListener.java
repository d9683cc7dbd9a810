/*
 * Dismisses the profile photo chooser dialog without picking a photo. Setting's
 * pickingProfileImage flag, already set by the chooser, stays true.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class ProfilePhotoCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final ProfilePhotoChooserListener owner;

    ProfilePhotoCancelListener(ProfilePhotoChooserListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
