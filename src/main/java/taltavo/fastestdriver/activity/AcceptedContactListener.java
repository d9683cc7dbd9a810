/*
 * Opens the contact screen from the accepted-job screen and finishes the current activity,
 * removing it from the back stack.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class AcceptedContactListener implements View.OnClickListener {
    final Accepted accepted;

    AcceptedContactListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View view) {
        accepted.startActivity(new Intent(accepted, ContactUS.class));
        accepted.finish();
    }
}
