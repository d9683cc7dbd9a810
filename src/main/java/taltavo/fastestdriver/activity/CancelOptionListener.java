/*
 * Cancel choice in the photo chooser dialog. It only dismisses the dialog, so no image is chosen
 * and no activity starts.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class CancelOptionListener implements View.OnClickListener{
        final PhotoChooserListener photoChooser;
        final Dialog dialog;
        CancelOptionListener(PhotoChooserListener photoChooser, Dialog dialog) {
            this.photoChooser = photoChooser;
            this.dialog = dialog;
        }

        public void onClick(View view) {
            dialog.dismiss();
        }
    }
