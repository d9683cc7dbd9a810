/*
 * Copies the text of AcceptJob's pickupPhoneView to the clipboard and confirms with the same
 * numbercopied toast as the destination copy.
 */
package taltavo.fastestdriver.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;

class AcceptJobCopyNumberListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobCopyNumberListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) job.getSystemService(Context.CLIPBOARD_SERVICE);
        // The view's text is copied as shown at tap time, so an empty view puts empty text on the
        // clipboard.
        clipboard.setText(job.pickupPhoneView.getText());
        Toast.makeText(job, R.string.numbercopied, Toast.LENGTH_SHORT).show();
    }
}
