/*
 * Shows AppState.profileBitmap in an image dialog over Setting; when no bitmap is held, the tap
 * does nothing.
 */
package taltavo.fastestdriver.activity;

import android.graphics.Bitmap;
import android.view.View;

import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

class ShowPhotoPreviewListener implements View.OnClickListener {
    final Setting setting;

    ShowPhotoPreviewListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        // The shared bitmap is read once into a local, so the null check and the dialog use the
        // same value.
        Bitmap image = AppState.profileBitmap;
        if (image != null) {
            DialogHelper.showImageDialog(setting, image);
        }
    }
}
