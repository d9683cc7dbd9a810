package taltavo.fastestdriver.activity;

import android.view.View;

class ChangePasswordOnlineToggleListener implements View.OnClickListener {
    final ChangePassword password;

    ChangePasswordOnlineToggleListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        // Flips the online state first, then calls sendAvailability.
        password.toggleOnline();
        password.sendAvailability();
    }
}
