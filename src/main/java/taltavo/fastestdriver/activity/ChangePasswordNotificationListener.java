/*
 * Opens this package's Notification activity from the change-password screen and finishes the
 * change-password activity so that it leaves the back stack.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ChangePasswordNotificationListener implements View.OnClickListener {
    final ChangePassword changePassword;

    ChangePasswordNotificationListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View view) {
        changePassword.startActivity(new Intent(changePassword, Notification.class));
        changePassword.finish();
    }
}
