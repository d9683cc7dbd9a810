/*
 * Camera choice in the photo chooser dialog. It closes the dialog, asks for the camera permission
 * on Android 6 and above, and creates a MediaStore image entry. It then starts the capture
 * activity writing into that entry, with request code 4 for the result.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

class CameraOptionListener implements View.OnClickListener{
        final PhotoChooserListener photoChooser;
        final Dialog dialog;
        CameraOptionListener(PhotoChooserListener photoChooser, Dialog dialog) {
            this.photoChooser = photoChooser;
            this.dialog = dialog;
        }

        public void onClick(View view) {
            dialog.dismiss();
            String[] permissions = new String[]{"android.permission.CAMERA"};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission request is asynchronous, so the capture intent below starts
                // without waiting for the user's answer. 999 is the code the permission callback
                // receives.
                photoChooser.register.requestPermissions(permissions, 999);
            }
            photoChooser.register.contentValues = new ContentValues();
            photoChooser.register.contentValues.put("title", "New Picture");
            photoChooser.register.contentValues.put("description", "From your Camera");
            // An empty image entry is created first so the camera writes the full-size photo to
            // photoUri. Register keeps that URI to read the image once the result arrives.
            photoChooser.register.photoUri = photoChooser.register.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoChooser.register.contentValues);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the capture intent's extra for the target URI, so the camera saves the
            // full image there instead of returning a small thumbnail.
            intent.putExtra("output", photoChooser.register.photoUri);
            photoChooser.register.startActivityForResult(intent, 4);
        }
    }
