/*
 * Opens a photo source dialog for the Register screen with camera, gallery and cancel options.
 * Each option's listener receives this listener and the dialog, so the option can act for Register
 * and close the dialog.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import taltavo.fastestdriver.R;

class PhotoChooserListener implements View.OnClickListener {
    final Register register;

    PhotoChooserListener(Register register) {
        this.register = register;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(register);
        dialog.setContentView(R.layout.choose_photo);
        TextView camera = dialog.findViewById(R.id.textView43);
        TextView gallery = dialog.findViewById(R.id.textView44);
        TextView cancel = dialog.findViewById(R.id.textView45);
        camera.setOnClickListener(new CameraOptionListener(this, dialog));
        gallery.setOnClickListener(new GalleryOptionListener(this, dialog));
        cancel.setOnClickListener(new CancelOptionListener(this, dialog));
        dialog.show();
    }
}
