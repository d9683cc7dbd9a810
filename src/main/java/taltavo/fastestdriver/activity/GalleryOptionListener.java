package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Gallery choice in the photo chooser dialog. It picks an image from external media, where the
 * user's photos are.
 */
class GalleryOptionListener implements View.OnClickListener{
        final PhotoChooserListener photoChooser;
        final Dialog dialog;
        GalleryOptionListener(PhotoChooserListener photoChooser, Dialog dialog) {
            this.photoChooser = photoChooser;
            this.dialog = dialog;
        }

        public void onClick(View view) {
            dialog.dismiss();
            // The picked image returns to register's onActivityResult with request code 3.
            photoChooser.register.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
        }
    }
