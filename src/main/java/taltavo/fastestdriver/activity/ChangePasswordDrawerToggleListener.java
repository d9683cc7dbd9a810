/*
 * Toggles ChangePassword's navigation drawer on the start edge, closing it when open and opening
 * it otherwise.
 */
package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class ChangePasswordDrawerToggleListener implements View.OnClickListener {
    final ChangePassword changePassword;

    ChangePasswordDrawerToggleListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View v) {
        // Gravity.START follows layout direction, so the drawer sits on the left in left-to-right
        // locales and on the right in right-to-left ones.
        if (changePassword.drawerLayout.isDrawerOpen(Gravity.START)) {
            changePassword.drawerLayout.closeDrawer(Gravity.START);
        } else {
            changePassword.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
