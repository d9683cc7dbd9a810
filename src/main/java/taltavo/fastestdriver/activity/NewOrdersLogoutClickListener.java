/*
 * On each click, builds and shows the logout confirmation dialog over NewOrders. It inflates
 * dialog_logout, sets the exit prompt, and wires the yes and no buttons to
 * NewOrdersLogoutConfirmListener and NewOrdersLogoutCancelListener, each given this listener and
 * the dialog.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import taltavo.fastestdriver.R;

class NewOrdersLogoutClickListener implements View.OnClickListener {
    final NewOrders orders;

    NewOrdersLogoutClickListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View view) {
        final Dialog dialogLogout = new Dialog(orders);
        dialogLogout.setContentView(R.layout.dialog_logout);

        final TextView textView = (TextView) dialogLogout.findViewById(R.id.textView1alert3);
        final Button buttonYes = (Button) dialogLogout.findViewById(R.id.button2alert);
        final Button buttonNo = (Button) dialogLogout.findViewById(R.id.button1alert);

        textView.setText(R.string.exitprompt);


        buttonYes.setOnClickListener(new NewOrdersLogoutConfirmListener(this, dialogLogout));
        buttonNo.setOnClickListener(new NewOrdersLogoutCancelListener(this, dialogLogout));

        // A touch outside the dialog is ignored, so only its buttons or the back key close it.
        dialogLogout.setCanceledOnTouchOutside(false);
        dialogLogout.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Wrapped width and full height; with the transparent background, the layout's own views
        // form the visible box.
        dialogLogout.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FILL_PARENT);

        dialogLogout.show();
    }
}
