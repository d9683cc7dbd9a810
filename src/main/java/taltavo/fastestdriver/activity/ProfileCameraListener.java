/*
 * Handles the take-photo choice of the profile photo dialog for Setting. It dismisses the dialog
 * and, on Android 6.0 and later, asks for the camera permission if it is not yet granted.
 * Otherwise it creates a MediaStore image entry, stores its Uri in Setting.imageUri and launches
 * the camera with request code 4 to write into that entry.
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

class ProfileCameraListener implements View.OnClickListener {
    final Dialog dialog;
    final ProfilePhotoChooserListener owner;

    ProfileCameraListener(ProfilePhotoChooserListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is gone whether the camera opens or the permission
        // prompt appears.
        dialog.dismiss();
        // launching camera intent
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // 999 identifies this permission request when its result comes back to Setting.
        int requestCode = 999;
        // Runtime permissions exist only from API 23 (M); on older versions the check is skipped
        // and the camera starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && owner.setting.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            owner.setting.requestPermissions(permissions, requestCode);
            // Setting.onRequestPermissionsResult opens the camera once the user allows it.
            return;
        }
        owner.setting.imageValues = new ContentValues();
        owner.setting.imageValues.put(MediaStore.Images.Media.TITLE, "New Picture");
        owner.setting.imageValues.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // insert creates an external image entry and returns its Uri; the camera app writes the
        // full-size picture there because that Uri is passed as EXTRA_OUTPUT.
        owner.setting.imageUri = owner.setting.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, owner.setting.imageValues);
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.setting.imageUri);
        // Request code 4 marks a camera result, while the gallery choice uses 3.
        owner.setting.startActivityForResult(imageIntent, 4);
    }
}
