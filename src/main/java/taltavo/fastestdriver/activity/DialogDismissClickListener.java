/*
 * Dismisses the dialog it was built with when clicked, and changes nothing else on the NewOrders
 * screen.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final NewOrders newOrders;
    final Dialog dialog;

    DialogDismissClickListener(NewOrders neworders, Dialog dialog) {
        newOrders = neworders;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
