/*
 * Copies the pickup phone number shown on the on-the-way screen to the clipboard and confirms with
 * a short numbercopied toast.
 */
package taltavo.fastestdriver.activity;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;

class OnwayStartCopyNumberListener implements View.OnClickListener {
    final Onway_Start onwayStart;

    OnwayStartCopyNumberListener(Onway_Start onwayStart) {
        this.onwayStart = onwayStart;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) onwayStart.getSystemService(Activity.CLIPBOARD_SERVICE);
        // The text is read from pickupPhoneView at tap time, so an empty view copies an empty
        // string.
        clipboard.setText(onwayStart.pickupPhoneView.getText());
        Toast.makeText(onwayStart, R.string.numbercopied, Toast.LENGTH_SHORT).show();
    }
}
