/*
 * Starts the ContactUS activity from ChangePassword, then finishes ChangePassword so that it
 * leaves the back stack and back does not return there.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ChangePasswordContactUsListener implements View.OnClickListener {
    final ChangePassword changePassword;

    ChangePasswordContactUsListener(ChangePassword activity) {
        changePassword = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(changePassword, ContactUS.class);
        changePassword.startActivity(intent);
        changePassword.finish();
    }
}
