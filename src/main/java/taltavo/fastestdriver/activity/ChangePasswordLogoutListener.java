/*
 * Builds and shows the logout confirmation dialog over ChangePassword. It inflates dialog_logout
 * and sets the exitprompt text. It wires the confirm and cancel buttons to
 * ChangePasswordLogoutConfirmListener and ChangePasswordLogoutCancelListener, each given this
 * listener and the dialog so it can dismiss it.
 */
package taltavo.fastestdriver.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import taltavo.fastestdriver.R;

class ChangePasswordLogoutListener implements View.OnClickListener {
    final ChangePassword changePassword;

    ChangePasswordLogoutListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View v) {
        // A new Dialog is built on each tap, so the button listeners always refer to the dialog
        // instance actually on screen.
        final Dialog dialog = new Dialog(changePassword);
        dialog.setContentView(R.layout.dialog_logout);
        TextView logoutText = dialog.findViewById(R.id.textView1alert3);
        Button confirmButton = dialog.findViewById(R.id.button2alert);
        Button cancelButton = dialog.findViewById(R.id.button1alert);
        logoutText.setText(R.string.exitprompt);
        confirmButton.setOnClickListener(new ChangePasswordLogoutConfirmListener(this, dialog));
        cancelButton.setOnClickListener(new ChangePasswordLogoutCancelListener(this, dialog));
        // Touches outside the dialog do not dismiss it, so the user answers with one of its
        // buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background drops the default dialog backdrop so only the layout's
        // own drawing shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width wraps the content while the height fills the screen.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
