/*
 * On a tap on the completion screen, starts Show_image if AppState.imageAddress is non-empty;
 * otherwise it shows the imagenot resource string as a long toast.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

class CompleteProofImageListener implements View.OnClickListener {
    final Complete complete;

    CompleteProofImageListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        // The empty string is the only value treated as no image, and imageAddress must not be
        // null here.
        if (!AppState.imageAddress.equals("")) {
            complete.startActivity(new Intent(complete, Show_image.class));
        } else {
            Toast.makeText(complete, complete.getResources().getString(R.string.imagenot), Toast.LENGTH_LONG).show();
        }
    }
}
