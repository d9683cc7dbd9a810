/*
 * Opens the Show_image activity from the completion screen when AppState holds an image address;
 * otherwise it shows the imagenot string as a long toast.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

class CompleteImageListener implements View.OnClickListener {
    final Complete complete;

    CompleteImageListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        // Only the empty string counts as a missing address, and imageAddress must be non-null
        // because equals is called on it.
        if (!AppState.imageAddress.equals("")) {
            complete.startActivity(new Intent(complete, Show_image.class));
        } else {
            Toast.makeText(complete, complete.getResources().getString(R.string.imagenot), Toast.LENGTH_LONG).show();
        }
    }
}
