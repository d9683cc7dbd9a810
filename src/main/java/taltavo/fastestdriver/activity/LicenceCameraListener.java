/*
 * Handles the camera choice in the licence photo dialog. It closes the dialog, then asks for the
 * camera permission on Android 6 and later if it is missing. Otherwise it creates a new entry in
 * the shared image store and starts the camera app with that entry as its output. Setting keeps
 * the entry's Uri in imageUri for when the result arrives under request code 4.
 */
package taltavo.fastestdriver.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

class LicenceCameraListener implements View.OnClickListener {
    final LicencePhotoChooserListener chooserListener;
    final Dialog dialog;

    LicenceCameraListener(LicencePhotoChooserListener chooser, Dialog dialog) {
        chooserListener = chooser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String permissions[] = {
                Manifest.permission.CAMERA
        };
        // Without the permission the capture waits for the answer: Setting.onRequestPermissionsResult
        // starts it once the user allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && chooserListener.setting.checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            chooserListener.setting.requestPermissions(permissions, 999);
            return;
        }
        chooserListener.setting.imageValues = new ContentValues();
        chooserListener.setting.imageValues.put(MediaStore.Images.Media.TITLE, "New Picture");
        chooserListener.setting.imageValues.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        chooserListener.setting.imageUri = chooserListener.setting.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, chooserListener.setting.imageValues);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, chooserListener.setting.imageUri);
        chooserListener.setting.startActivityForResult(intent, 4);
    }
}
