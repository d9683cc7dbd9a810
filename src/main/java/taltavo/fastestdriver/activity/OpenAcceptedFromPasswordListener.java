/*
 * Switches from ChangePassword to the Accepted screen and finishes ChangePassword, removing it
 * from the back stack so Back does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenAcceptedFromPasswordListener implements View.OnClickListener {
    final ChangePassword changePassword;

    OpenAcceptedFromPasswordListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View v) {
        changePassword.startActivity(new Intent(changePassword, Accepted.class));
        changePassword.finish();
    }
}
