/*
 * Switches from ChangePassword to the Setting screen and finishes ChangePassword, removing it from
 * the back stack so Back does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenSettingsFromPasswordListener implements View.OnClickListener {
    final ChangePassword changePassword;

    OpenSettingsFromPasswordListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View v) {
        changePassword.startActivity(new Intent(changePassword, Setting.class));
        changePassword.finish();
    }
}
