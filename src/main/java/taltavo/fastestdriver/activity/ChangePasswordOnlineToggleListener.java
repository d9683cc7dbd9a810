/*
 * Forwards each click to the owning ChangePassword's toggleOnline and sendAvailability methods,
 * keeping no state of its own.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

class ChangePasswordOnlineToggleListener implements View.OnClickListener {
    /**
     * The screen whose methods every click calls.
     */
    final ChangePassword changePassword;

    ChangePasswordOnlineToggleListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View v) {
        // Flips the online state first, then calls sendAvailability.
        changePassword.toggleOnline();
        changePassword.sendAvailability();
    }
}
