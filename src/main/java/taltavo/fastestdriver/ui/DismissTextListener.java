/*
 * Click handler that only dismisses its Dialog; DialogHelper.showTextDialog attaches it to the
 * button.
 */
package taltavo.fastestdriver.ui;

import android.app.Dialog;
import android.view.View;

final class DismissTextListener implements View.OnClickListener {
    final Dialog dialog;

    DismissTextListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
