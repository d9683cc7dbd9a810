/*
 * Copies the destination phone number shown on the completion screen to the clipboard and confirms
 * with a short numbercopied toast.
 */
package taltavo.fastestdriver.activity;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;

class CompleteCopyDestinationListener implements View.OnClickListener {
    final Complete complete;

    CompleteCopyDestinationListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        // Uses android.text.ClipboardManager, whose setText stores plain text without a clip
        // label.
        ClipboardManager clipboard = (ClipboardManager) complete.getSystemService(Activity.CLIPBOARD_SERVICE);
        clipboard.setText(complete.destinationPhoneView.getText());
        Toast.makeText(complete, R.string.numbercopied, Toast.LENGTH_SHORT).show();
    }
}
