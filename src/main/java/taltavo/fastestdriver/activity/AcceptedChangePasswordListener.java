/*
 * Opens the change-password screen from the accepted-job screen, then finishes the current
 * activity so it leaves the back stack.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class AcceptedChangePasswordListener implements View.OnClickListener {
    final Accepted accepted;

    AcceptedChangePasswordListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View view) {
        accepted.startActivity(new Intent(accepted, ChangePassword.class));
        accepted.finish();
    }
}
