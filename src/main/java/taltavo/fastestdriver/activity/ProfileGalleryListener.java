/*
 * Handles the gallery choice of the profile photo dialog. It dismisses the dialog and opens the
 * system image picker over external media from Setting.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class ProfileGalleryListener implements View.OnClickListener {
    final ProfilePhotoChooserListener owner;
    final Dialog dialog;

    ProfileGalleryListener(ProfilePhotoChooserListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // pick image intent
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 3 marks a gallery result, distinct from the camera's 4.
        owner.setting.startActivityForResult(pickIntent, 3);
    }
}
