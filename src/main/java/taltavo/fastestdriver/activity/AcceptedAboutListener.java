/*
 * Opens the About screen from the accepted-job screen and finishes that activity, so pressing Back
 * from About does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class AcceptedAboutListener implements View.OnClickListener {
    final Accepted accepted;

    AcceptedAboutListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View view) {
        accepted.startActivity(new Intent(accepted, AboutUS.class));
        accepted.finish();
    }
}
