/*
 * Builds and shows the logout confirmation dialog for the Archived screen. Its confirm button gets
 * ArchivedLogoutConfirmListener and its cancel button gets ArchivedLogoutCancelListener, and both
 * get this dialog.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import taltavo.fastestdriver.R;

class ArchivedLogoutClickListener implements View.OnClickListener {
    final Archived archived;

    ArchivedLogoutClickListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(archived);
        dialog.setContentView(R.layout.dialog_logout);
        TextView messageText = (TextView) dialog.findViewById(R.id.textView1alert3);
        Button confirmButton = (Button) dialog.findViewById(R.id.button2alert);
        Button cancelButton = (Button) dialog.findViewById(R.id.button1alert);
        messageText.setText(R.string.exitprompt);
        confirmButton.setOnClickListener(new ArchivedLogoutConfirmListener(this, dialog));
        cancelButton.setOnClickListener(new ArchivedLogoutCancelListener(this, dialog));
        // A touch outside does not close the prompt, so the user has to choose one of the two
        // buttons or press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The window is as wide as its content and as tall as the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
