/*
 * Click handler that only dismisses its Dialog; DialogHelper.showImageDialog attaches it to the
 * image.
 */
package taltavo.fastestdriver.ui;

import android.app.Dialog;
import android.view.View;

final class DismissImageListener implements View.OnClickListener {
    final Dialog dialog;

    DismissImageListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
