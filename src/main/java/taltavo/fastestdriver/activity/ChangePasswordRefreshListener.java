package taltavo.fastestdriver.activity;

import android.view.View;

class ChangePasswordRefreshListener implements View.OnClickListener {
    final ChangePassword password;

    ChangePasswordRefreshListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        // Flips the online state first, then calls sendAvailability.
        password.toggleOnline();
        password.sendAvailability();
    }
}
