/*
 * Opens the About screen from the change-password screen and finishes the change-password
 * activity, so pressing Back from About does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ChangePasswordAboutListener implements View.OnClickListener {
    final ChangePassword changePassword;

    ChangePasswordAboutListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View view) {
        changePassword.startActivity(new Intent(changePassword, AboutUS.class));
        changePassword.finish();
    }
}
