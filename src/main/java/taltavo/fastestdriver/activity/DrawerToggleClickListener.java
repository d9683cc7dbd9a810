package taltavo.fastestdriver.activity;

import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {
    final ChangePassword changePassword;

    DrawerToggleClickListener(ChangePassword changepassword) {
        changePassword = changepassword;
    }

    @Override
    public void onClick(View view) {
        // This branch has no else, so nothing happens when f returns false.
        if (changePassword.drawerLayout.f(8388611))
            changePassword.drawerLayout.a(8388611);
    }
}
