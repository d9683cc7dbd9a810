package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class LicenceGalleryListener implements View.OnClickListener {
    final LicencePhotoChooserListener chooserListener;
    final Dialog dialog;

    LicenceGalleryListener(LicencePhotoChooserListener chooser, Dialog dialog) {
        chooserListener = chooser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The chooser dialog is closed before the picker opens.
        dialog.dismiss();
        // Picks from the shared image store; request code 3 tells this result apart from the
        // camera capture, which uses 4.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooserListener.setting.startActivityForResult(intent, 3);
    }
}
