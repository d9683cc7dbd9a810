/*
 * Click handler that only dismisses the Dialog it was built with; DialogHelper.showSettingDialog
 * attaches it to the button.
 */
package taltavo.fastestdriver.ui;

import android.app.Dialog;
import android.view.View;

final class DismissSettingListener implements View.OnClickListener {
    final Dialog dialog;

    DismissSettingListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
