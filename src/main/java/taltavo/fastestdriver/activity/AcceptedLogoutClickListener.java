package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import taltavo.fastestdriver.R;

/**
 * Shows the logout confirmation dialog when the logout control on Accepted is tapped. It wires the
 * confirm button to AcceptedLogoutConfirmListener and the dismiss button to
 * AcceptedLogoutCancelListener. Each tap builds a fresh dialog, and both listeners receive this
 * listener and that same dialog so either one can close it.
 */
class AcceptedLogoutClickListener implements View.OnClickListener {
    final Accepted accepted;

    AcceptedLogoutClickListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(accepted);
        dialog.setContentView(R.layout.dialog_logout);
        TextView textView = dialog.findViewById(R.id.textView1alert3);
        Button confirmButton = dialog.findViewById(R.id.button2alert);
        Button dismissButton = dialog.findViewById(R.id.button1alert);
        textView.setText(R.string.exitprompt);
        confirmButton.setOnClickListener(new AcceptedLogoutConfirmListener(this, dialog));
        dismissButton.setOnClickListener(new AcceptedLogoutCancelListener(this, dialog));
        // Touches outside the dialog do not close it, which leaves the two buttons as the way to
        // answer.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the dialog_logout layout draw its own shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width wraps the content while the height fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
