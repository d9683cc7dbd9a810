/*
 * Copies the pickup phone number shown on the completion screen to the clipboard and confirms with
 * a short numbercopied toast.
 */
package taltavo.fastestdriver.activity;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;

class CompleteCopyNumberListener implements View.OnClickListener {
    final Complete complete;

    CompleteCopyNumberListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) complete.getSystemService(Activity.CLIPBOARD_SERVICE);
        // The copied text is whatever pickupPhoneView currently displays, so an empty view copies
        // an empty string.
        clipboard.setText(complete.pickupPhoneView.getText());
        Toast.makeText(complete, R.string.numbercopied, Toast.LENGTH_SHORT).show();
    }
}
