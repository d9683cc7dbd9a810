/*
 * Opens the photo-source dialog for the licence image on the Setting screen. It first marks
 * Setting as picking the licence rather than the profile image. It then wires the camera, gallery
 * and cancel rows to their listeners, and each listener holds this chooser and the dialog.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import taltavo.fastestdriver.R;

class LicencePhotoChooserListener implements View.OnClickListener {
    final Setting setting;

    LicencePhotoChooserListener(Setting activity) {
        setting = activity;
    }

    @Override
    public void onClick(View view) {
        // Both flags are set before any source is chosen, so cancelling the dialog still leaves
        // them in the licence state.
        setting.pickingLicenceImage = true;
        setting.pickingProfileImage = false;
        Dialog dialog = new Dialog(setting);
        dialog.setContentView(R.layout.choose_photo);
        TextView cameraOption = (TextView) dialog.findViewById(R.id.textView43);
        TextView galleryOption = (TextView) dialog.findViewById(R.id.textView44);
        TextView cancelOption = (TextView) dialog.findViewById(R.id.textView45);
        cameraOption.setOnClickListener(new LicenceCameraListener(this, dialog));
        galleryOption.setOnClickListener(new LicenceGalleryListener(this, dialog));
        cancelOption.setOnClickListener(new LicencePhotoCancelListener(this, dialog));
        dialog.show();
    }
}
