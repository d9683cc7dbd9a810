/*
 * Opens the photo source dialog for the profile picture on Setting. It first marks the profile
 * image as the one being picked. It then wires the dialog's three text items to camera, gallery
 * and cancel listeners, each given this listener for access to Setting and the dialog so it can
 * dismiss it.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import taltavo.fastestdriver.R;

class ProfilePhotoChooserListener implements View.OnClickListener {
    final Setting setting;

    ProfilePhotoChooserListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        // Both flags are set before any source is chosen, so the profile image, not the licence
        // image, is marked as the target whichever option follows.
        setting.pickingLicenceImage = false;
        setting.pickingProfileImage = true;
        final Dialog dialog = new Dialog(setting);
        dialog.setContentView(R.layout.choose_photo);
        TextView takePhoto = dialog.findViewById(R.id.textView43);
        TextView pickPhoto = dialog.findViewById(R.id.textView44);
        TextView cancel = dialog.findViewById(R.id.textView45);
        takePhoto.setOnClickListener(new ProfileCameraListener(this, dialog));
        pickPhoto.setOnClickListener(new ProfileGalleryListener(this, dialog));
        cancel.setOnClickListener(new ProfilePhotoCancelListener(this, dialog));
        dialog.show();

    }
}
