package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class ChangePasswordDrawerToggleListener implements View.OnClickListener {
    final ChangePassword password;

    ChangePasswordDrawerToggleListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        // Toggles the start-side navigation drawer: closes it when open, otherwise opens it.
        if (password.drawerLayout.isDrawerOpen(Gravity.START)) {
            password.drawerLayout.closeDrawer(Gravity.START);
        } else {
            password.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
