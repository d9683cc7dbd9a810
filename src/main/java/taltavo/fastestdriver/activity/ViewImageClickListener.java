package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

class ViewImageClickListener implements View.OnClickListener {
    final AcceptJob job;

    ViewImageClickListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // An empty AppState.imageAddress leaves nothing to display, so a toast is shown instead of
        // opening Show_image.
        if (!AppState.imageAddress.equals("")) {
            job.startActivity(new Intent(job, Show_image.class));
        } else {
            Toast.makeText(job, job.getResources().getString(R.string.imagenot), Toast.LENGTH_LONG).show();
        }
    }
}
