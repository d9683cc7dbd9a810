/*
 * Lets AcceptJob open the Show_image screen for the job's image, gated on AppState.imageAddress.
 * AcceptJob is not finished, so Back returns to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

class ViewImageAltClickListener implements View.OnClickListener {
    final AcceptJob job;

    ViewImageAltClickListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // Empty AppState.imageAddress means Show_image has nothing to show, so the imagenot toast
        // appears instead.
        if (!AppState.imageAddress.equals("")) {
            job.startActivity(new Intent(job, Show_image.class));
        } else {
            // The message is resolved through getResources before the toast is built, giving the
            // same text as passing the resource id.
            Toast.makeText(job, job.getResources().getString(R.string.imagenot), Toast.LENGTH_LONG).show();
        }
    }
}
