/*
 * Copies the text of AcceptJob's destinationPhoneView to the clipboard and confirms with a short
 * numbercopied toast.
 */
package taltavo.fastestdriver.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;

class AcceptJobCopyDestinationListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobCopyDestinationListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // This is the older android.text.ClipboardManager, whose setText takes the view's
        // CharSequence directly.
        ClipboardManager clipboard = (ClipboardManager) job.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(job.destinationPhoneView.getText());
        Toast.makeText(job, R.string.numbercopied, Toast.LENGTH_SHORT).show();
    }
}
